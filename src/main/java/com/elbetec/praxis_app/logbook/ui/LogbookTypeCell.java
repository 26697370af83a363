package com.elbetec.praxis_app.logbook.ui;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Row of a logbook type to choose: its name and a check mark when chosen.
 */
public class LogbookTypeCell extends CellWithMargin {
    private final LabelView label;
    private final LabelView checkLabel;

    public LogbookTypeCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        label = new LabelView(context);
        contLo.appendChild(label);
        label.applyStyles("label.black");
        label.setFlex(1);

        checkLabel = new LabelView(context);
        contLo.appendChild(checkLabel);
        checkLabel.applyStyles("label.icon.colored");
        checkLabel.setWidth(LayoutDimensions.dp(24));
        checkLabel.setHeight(LayoutDimensions.dp(24));
    }

    public void setText(String text) {
        label.setText(text);
        label.dirty();
    }

    /** A check mark when chosen; the box keeps its size either way. */
    public void setChecked(Boolean checked) {
        checkLabel.setText(checked ? "\ue5ca" : "");
    }
}
