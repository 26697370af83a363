/*
 * Builds a list row as one horizontal, vertically centred flex line: a label that takes all the
 * spare width, then a fixed 24dp icon label at the right edge. Callers set both texts after
 * construction.
 */
package com.elbetec.praxis_app.logbook.ui;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Row to add a logbook: a text and an icon on the right.
 */
public class AddLogbookCell extends CellWithMargin {
    private final LabelView label;
    private final LabelView iconLabel;

    public AddLogbookCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        label = new LabelView(context);
        contLo.appendChild(label);
        label.applyStyles("label.black");
        label.setFlex(1);

        iconLabel = new LabelView(context);
        contLo.appendChild(iconLabel);
        iconLabel.applyStyles("label.icon.colored");
        iconLabel.setWidth(LayoutDimensions.dp(24));
        iconLabel.setHeight(LayoutDimensions.dp(24));
    }

    public void setText(String text) {
        label.setText(text);
        // Marks the label to be measured again, since new text can change its size; setIcon skips
        // this because the icon's box is fixed.
        label.dirty();
    }

    public void setIcon(String icon) {
        iconLabel.setText(icon);
    }
}
