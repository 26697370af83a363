/*
 * The constructor lays out two flex columns and a 26dp icon in one centred row. Only the left
 * column grows, so the right column and the icon keep their natural width at the end of the row.
 * setData then writes all five labels and paints the icon on each call.
 */
package com.elbetec.praxis_app.lzd.asthma.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Row of a peak-flow reading: date over time slot, the value over its percent of the best value, and the
 * coloured icon of its band.
 */
public class EventCell extends CellWithMargin {

    private final LabelView dateLbl;
    private final LabelView timeLbl;
    private final LabelView valueLbl;
    private final LabelView percentLbl;
    private final LabelView iconLbl;

    public EventCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        LayoutBox left = column(1);
        dateLbl = label(left, "label.black");
        timeLbl = label(left, "label.gray");

        // Flex 0 keeps this column at its content width, and FLEX_END right-aligns the value and
        // the percent inside it.
        LayoutBox right = column(0);
        right.setAlignItems(YogaAlign.FLEX_END);
        valueLbl = label(right, "label.black");
        percentLbl = label(right, "label.gray");

        iconLbl = new LabelView(getContext());
        contLo.appendChild(iconLbl);
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(10));
        iconLbl.setWidth(LayoutDimensions.dp(26));
        iconLbl.setHeight(LayoutDimensions.dp(26));
        // Centred gravity puts the glyph in the middle of the fixed 26dp square.
        iconLbl.getTextView().setGravity(Gravity.CENTER);
    }

    /**
     * Appends the box to the row before returning it, so the order of calls fixes the
     * left-to-right position.
     */
    private LayoutBox column(float flex) {
        LayoutBox box = new LayoutBox();
        contLo.appendChild(box);
        box.setFlexDirection(YogaFlexDirection.COLUMN);
        box.setFlex(flex);
        return box;
    }

    private LabelView label(LayoutBox parent, String style) {
        LabelView lbl = new LabelView(getContext());
        lbl.applyStyles(style);
        parent.appendChild(lbl);
        return lbl;
    }

    public void setData(String date, String time, String value, String percent, String icon, String color) {
        dateLbl.setText(date);
        timeLbl.setText(time);
        valueLbl.setText(value);
        percentLbl.setText(percent);

        iconLbl.setText(icon);
        iconLbl.getTextView().setTextColor(Color.WHITE);
        // Color.parseColor accepts forms like "#RRGGBB" and throws IllegalArgumentException for an
        // unknown string, so the caller must pass a valid colour.
        iconLbl.view.setBackgroundColor(Color.parseColor(color));
        iconLbl.applyStyles("rounded.btn.textbold");
    }
}
