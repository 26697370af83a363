package com.elbetec.praxis_app.ui.formrenderer.fields;

import common.StringResources;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.ui.YButton;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * renders a button that looks a bit like a "row" from a list view (actually it's a Yoga layout btw)
 * 
 */
public class RadioViewRow extends YButton {
    /**
     * Option key written to the form when this row is picked.
     */
    public String key;
    /**
     * String resource name, resolved through StringResources for the row's text.
     */
    public String val;
    private final LabelView iconLbl;
    private final LabelView descLbl;

    public RadioViewRow(String key, String val, Context context) {
        super(context);

        this.key = key;
        this.val = val;

        setFlexDirection(YogaFlexDirection.ROW);
        // FLEX_START keeps the icon at the top when the description wraps onto several lines.
        setAlignItems(YogaAlign.FLEX_START);
        setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(2));

        iconLbl = new LabelView(context);
        iconLbl.applyStyles("label.icon.bigIcon.iconCamera.darkColored");
        iconLbl.setWidth(LayoutDimensions.dp(32));
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-3));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(7));
        appendChild(iconLbl);

        descLbl = new LabelView(context);
        descLbl.applyStyles("label.black");
        descLbl.setFlex(1);
        descLbl.setMargin(YogaEdge.TOP, LayoutDimensions.dp(4));
        descLbl.setText(StringResources.get(this.val));
        appendChild(descLbl);

        // the sign for "inactive", until setActive marks the chosen row
        iconLbl.setText("\ue805");
    }

    public void setActive(boolean active) {
        if (active) {

            // the sign for "active"
            iconLbl.setText("\ue823");
        } else {

            // the sign for "inactive"
            iconLbl.setText("\ue805");
        }
    }
}
