/*
 * A list cell laid out as a row, with a flexing column of name and date labels and a 32dp icon
 * label on the right. Text setters mark labels dirty so Yoga remeasures them. `setChecked`
 * switches the icon label between its glyph and empty text.
 */
package com.elbetec.praxis_app.core.views.cell;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class PatientCell extends CellWithMargin {
    private LabelView nameLbl;
    private LabelView dateLbl;
    private LabelView iconLbl;

    public PatientCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        LayoutBox labelCont = new LayoutBox();
        labelCont.setFlex(1);
        labelCont.setFlexDirection(YogaFlexDirection.COLUMN);
        labelCont.setAlignItems(YogaAlign.STRETCH);
        contLo.appendChild(labelCont);

        nameLbl = new LabelView(context);
        labelCont.appendChild(nameLbl);
        nameLbl.applyStyles("label.black");

        dateLbl = new LabelView(context);
        labelCont.appendChild(dateLbl);
        dateLbl.applyStyles("label.date");

        iconLbl = new LabelView(context);
        contLo.appendChild(iconLbl);
        iconLbl.setWidth(LayoutDimensions.dp(32));
        iconLbl.setHeight(LayoutDimensions.dp(32));
        // With -5dp at the top and bottom, the 32dp icon takes only 22dp of row height. The -10dp
        // right margin pushes it 10dp past the row's content edge.
        iconLbl.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(-5));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-10));
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(10));
        iconLbl.applyStyles("label.iconCamera.bigIcon.darkColored");
        // The cell starts with the same glyph that `setChecked(true)` sets, so a new cell starts
        // checked.
        iconLbl.setText("\ue81d");
    }

    /**
     * The Boolean is unboxed, so a null state throws NullPointerException.
     */
    public void setChecked(Boolean state) {
        if (state) {
            iconLbl.setText("\ue81d");
        }
        else {
            iconLbl.setText("");
        }
    }

    /**
     * Marking the label dirty makes Yoga remeasure it, since the new text may change its size.
     */
    public void setDate(String date) {
        dateLbl.setText(date);
        dateLbl.dirty();
    }

    public void setText(String text) {
        nameLbl.setText(text);
        nameLbl.dirty();
    }
}
