/*
 * Builds one selectable choice as a row: an icon label 32dp wide on the left and a text label
 * showing either the option key or its value. setActive swaps the icon between two glyphs to mark
 * the row as selected or unselected.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.ui.YButton;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

public class RadioScalaViewRow extends YButton {

    private LabelView iconLbl;
    private LabelView descLbl;
    public String key;
    public String val;

    public RadioScalaViewRow(String key, String val, Context context) {
        // Defaults to showing the key, and this is the form RadioScalaView uses.
        this(key, val, context, true);
    }

    public RadioScalaViewRow(String key, String val, Context context, boolean showKey) {
        super(context);

        this.key = key;
        this.val = val;

        setFlexDirection(YogaFlexDirection.ROW);
        setAlignItems(YogaAlign.FLEX_START);
        setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(2));


        iconLbl = new LabelView(context);
        iconLbl.applyStyles("label.icon.bigIcon.iconCamera.darkColored");
        iconLbl.setWidth(LayoutDimensions.dp(32));

        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-3));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(3));
        appendChild(iconLbl);

        descLbl = new LabelView(context);
        descLbl.applyStyles("label.black");
        descLbl.setMargin(YogaEdge.TOP, LayoutDimensions.dp(4));
        if(showKey) {
            descLbl.setText(key);
        }else {
            descLbl.setText(val);
        }
        appendChild(descLbl);

        // A new row starts with the same glyph that setActive(true) sets, so it looks selected
        // until setActive(false) is called, which RadioScalaView's applyField does for all rows on
        // refresh.
        iconLbl.setText("\ue823");
    }

    public void setActive(boolean active) {
        if (active) {
            iconLbl.setText("\ue823");
        } else {
            iconLbl.setText("\ue805");
        }
    }



}
