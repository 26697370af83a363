/*
 * A smiley button built on a caption button. The inherited caption label shows an icon glyph, and
 * a second label shows a small description. The constructor creates and styles the description
 * label. onAttachToLayout first runs the parent's attach step, then sizes the button to 60 by 70
 * dp and pins that label absolutely inside it. Clipping of children is turned off, so the
 * description text can extend past the button's bounds.
 */
package com.elbetec.praxis_app.form.control.smileys;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaPositionType;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.CaptionButton;
import de.monks.libs.layout.LabelView;

public class Button extends CaptionButton {
    private LabelView descriptionLbl;

    @Override
    public void onAttachToLayout() {
        super.onAttachToLayout();
        this.layout.setHeight(LayoutDimensions.dp(70));
        this.layout.setWidth(LayoutDimensions.dp(60));
        this.layout.setAlignItems(YogaAlign.FLEX_START);
        // Relative positioning makes the description label's absolute offsets measure from this
        // button's edges.
        this.layout.setPositionType(YogaPositionType.RELATIVE);
        this.layout.appendChild(descriptionLbl);
        descriptionLbl.setPositionType(YogaPositionType.ABSOLUTE);
        descriptionLbl.setPosition(YogaEdge.LEFT, LayoutDimensions.dp(0));
        descriptionLbl.setPosition(YogaEdge.RIGHT, LayoutDimensions.dp(0));
        descriptionLbl.setPosition(YogaEdge.BOTTOM, LayoutDimensions.dp(0));
        // The label spans the full width and runs from 40 dp down to the bottom edge, which is the
        // lower 30 dp of the 70 dp height.
        descriptionLbl.setPosition(YogaEdge.TOP, LayoutDimensions.dp(40));
    }

    public Button(Context context) {
        super(context);

        this.captionLbl.applyStyles("label.iconCamera.iconSmiley");
        this.descriptionLbl = new LabelView(getContext());
        this.descriptionLbl.applyStyles("label.verysmall.centered.gray01");

        this.setClipChildren(false);
    }

    public void setColor(int color) {
        this.captionLbl.getTextView().setTextColor(color);
    }

    public void setDescription(String description) {
        this.descriptionLbl.setText(description);
    }

    public void setIcon(String icon) {
        this.captionLbl.setText(icon);

    }

    public void setTextColor(int color) {
        this.descriptionLbl.getTextView().setTextColor(color);
    }
}
