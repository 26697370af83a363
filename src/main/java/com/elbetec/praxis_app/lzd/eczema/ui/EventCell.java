/*
 * Builds a list row that holds a column of two stacked labels, followed by a small label at the
 * right end, all laid out as Yoga flex boxes inside the inherited container contLo. The
 * constructor only creates and places the views and sets their sizes. setData must be called
 * afterwards to fill in the texts and colours, and it can be called again when the cell is reused
 * for another entry.
 */
package com.elbetec.praxis_app.lzd.eczema.ui;

import common.StringResources;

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

public class EventCell extends CellWithMargin {

    private LabelView dateLbl;
    private LabelView formName;
    private LabelView iconLbl;


    public EventCell(Context context) {
        super(context);
        // 0. initial setings

        contLo.setFlexDirection(YogaFlexDirection.ROW);
        // Centring the items on the cross axis of the row keeps the icon vertically centred
        // against the two-line text column.
        contLo.setAlignItems(YogaAlign.CENTER);
        // 1. Main container

        LayoutBox mainLo = new LayoutBox();
        contLo.appendChild(mainLo);

        mainLo.setFlexDirection(YogaFlexDirection.COLUMN);
        mainLo.setAlignItems(YogaAlign.STRETCH);
        // With flex 1 the text column takes all the width the icon does not use, so the icon stays
        // at the right edge.
        mainLo.setFlex(1);
        mainLo.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(-2)); // bring both labels closer

        // 2. date
        dateLbl = new LabelView(getContext());
        dateLbl.applyStyles("label.black");

        mainLo.appendChild(dateLbl);

        // 3. Form Name

        formName = new LabelView(getContext());
        formName.applyStyles("label.gray");

        mainLo.appendChild(formName);

        // icon box
        iconLbl = new LabelView(getContext());

        contLo.appendChild(iconLbl);
        iconLbl.setWidth(LayoutDimensions.dp(32));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-3));
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(10));

        // icon label
        iconLbl.setWidth(LayoutDimensions.dp(26));
        iconLbl.setHeight(LayoutDimensions.dp(26));

        // Centres the icon text inside its fixed 26 by 26 dp box.
        iconLbl.getTextView().setGravity(Gravity.CENTER);
    }

    /**
     * The duration argument is a string-resource key, not display text, and is translated through
     * StringResources. The color argument is an int colour used as the icon background behind
     * white text.
     */
    public void setData(String date, String duration, String icon, int color) {
        dateLbl.setText(date);
        String sDuration = StringResources.get(duration);
        formName.setText(sDuration);

        iconLbl.setText(icon);
        iconLbl.getTextView().setTextColor(Color.WHITE);
        iconLbl.view.setBackgroundColor(color);
        iconLbl.applyStyles("rounded.btn.textbold");

    }
}
