/*
 * One row of a radio list: a fixed-width icon label followed by a caption label that takes the
 * remaining width. Both child labels are created only in onAttachToLayout, so setCaption and
 * setChecked must be called after the item is attached to its layout. setChecked swaps the icon
 * between a checked and an unchecked glyph-and-style pair, and the attach step starts the item in
 * the unchecked look.
 */
package com.elbetec.praxis_app.form.control.radio;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.layout.LayoutView;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LabelView;

public class RadioListItem extends LayoutView {
    private LabelView icon;
    private LabelView label;
    public String caption;
    public String value;
    private Boolean checked = false;

    @Override
    public void onAttachToLayout() {
        LayoutBox block = getLayout();
        block.setFlexDirection(YogaFlexDirection.ROW);
        // FLEX_START on the row's cross axis keeps the icon level with the first line of a caption
        // that wraps onto several lines.
        block.setAlignItems(YogaAlign.FLEX_START);
        block.setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(3));

        this.icon = new LabelView(getContext());
        block.appendChild(this.icon);
        this.icon.applyStyles("label.icon.iconMaterial.lightGray");
        // This is the unchecked glyph and style, as setChecked(false) sets them.
        this.icon.setText("\ue836");
        this.icon.setWidth(LayoutDimensions.dp(32));
        this.icon.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(7));

        this.label = new LabelView(getContext());
        block.appendChild(this.label);
        this.label.applyStyles("label");
        // Flex 1 lets the caption fill whatever width is left after the 32 dp icon and its 7 dp
        // right margin.
        this.label.setFlex(1);
        this.label.setMargin(YogaEdge.TOP, LayoutDimensions.dp(2));
    }

    public RadioListItem(Context context) {
        super(context);
    }

    public void setCaption(String caption) {
        this.caption = caption;
        this.label.setText(caption);
    }

    public void setChecked(Boolean checked) {
        this.checked = checked;
        if(checked) {
            this.icon.setText("\ue837");
            this.icon.applyStyles("label.icon.iconMaterial.darkColored");

        } else {
            this.icon.setText("\ue836");
            this.icon.applyStyles("label.icon.iconMaterial.lightGray");
        }
    }
}
