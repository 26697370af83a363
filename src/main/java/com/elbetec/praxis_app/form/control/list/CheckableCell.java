/*
 * A list cell showing a name with a fixed 32 dp icon to its right; the icon marks whether the
 * entry is active. markActive shows or hides the icon, and setName updates the text.
 */
package com.elbetec.praxis_app.form.control.list;

import android.content.Context;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

public class CheckableCell extends CellWithMargin
{
  private static final String TAG = "Ycell";

  public LabelView nameLbl;
  public LabelView iconLbl;

  public CheckableCell(Context context)
  {
    super(context);

    contLo.setFlexDirection(YogaFlexDirection.ROW);
    nameLbl = new LabelView(context);
    nameLbl.applyStyles("label.black");
    // Flex 1 lets the name take all the width left beside the icon.
    nameLbl.setFlex(1);
    contLo.appendChild(nameLbl);

    iconLbl = new LabelView(context);
    iconLbl.applyStyles("label.iconCamera.bigIcon.darkColored");
    iconLbl.setText("\ue81d");
    iconLbl.setWidth(LayoutDimensions.dp(32));
    iconLbl.setHeight(LayoutDimensions.dp(32));
    iconLbl.setMargin(
      YogaEdge.VERTICAL,
      LayoutDimensions.dp(-5)
    );
    iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-5));

    contLo.appendChild(iconLbl);
  }

  /**
   * active must not be null, since the Boolean is unboxed in the test.
   */
  public void markActive(Boolean active)
  {
    if (active) {
      iconLbl.show();
    } else {
      iconLbl.hide();
    }
  }

  public void setName(String val)
  {
    nameLbl.setText(val);
    // Flags the label for a new layout pass, so the changed text is measured again.
    nameLbl.dirty();
  }
}
