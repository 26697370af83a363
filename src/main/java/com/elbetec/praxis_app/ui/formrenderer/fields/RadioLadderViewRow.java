/*
 * Builds one step of a ladder-style choice: a 24dp square label showing the option key above a 4dp
 * bar, both styled by style name. setActive switches the label and the bar between their active
 * and idle styles together.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.view.Gravity;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.ui.YButton;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class RadioLadderViewRow extends YButton {

    private final LabelView iconLbl;
    private final LayoutBox ladderStep;
    /**
     * The key is shown as the indicator text; val is only stored for callers, since nothing here
     * displays it.
     */
    public String key;
    public String val;

    public RadioLadderViewRow(String key, String val, Context context) {
        super(context);

        this.key = key;
        this.val = val;

        setFlexDirection(YogaFlexDirection.COLUMN);
        setAlignItems(YogaAlign.CENTER);

        setPadding(YogaEdge.TOP, LayoutDimensions.dp(2));
        setPadding(YogaEdge.BOTTOM, LayoutDimensions.dp(10));

        iconLbl = new LabelView(context);
        iconLbl.setText(key);
        iconLbl.applyStyles("ladder-indicator");
        iconLbl.setWidth(LayoutDimensions.dp(24));
        iconLbl.setHeight(LayoutDimensions.dp(24));
        iconLbl.getTextView().setGravity(Gravity.CENTER);
        appendChild(iconLbl);

        ladderStep = new LayoutBox(context);
        ladderStep.setHeight(LayoutDimensions.dp(4));
        // At 100 percent the bar is as wide as the row, while the column's center alignment keeps
        // the label centered above it.
        ladderStep.setWidthPercent(100);
        ladderStep.applyStyles(".lightGrayBackground");
        appendChild(ladderStep);
    }

    public void setActive(boolean active) {
        if (active) {
            iconLbl.applyStyles("ladder-indicator.active");
            ladderStep.applyStyles(".darkBar");
        } else {
            iconLbl.applyStyles("ladder-indicator");
            ladderStep.applyStyles(".lightGrayBackground");
        }
    }

}
