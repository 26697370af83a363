/*
 * Builds and fills a list row that shows a date line over a form-name line, with a small coloured
 * square icon label to the right. The constructor creates the three labels and their layout once.
 * Either setData overload can then fill the same cell. One overload takes the icon glyph and
 * background colour from the caller. The other derives them from a completion flag.
 */
package com.elbetec.praxis_app.lzd.aie.ui;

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

    /**
     * Created in the constructor, so both setData overloads rely on the constructor having run.
     */
    private LabelView dateLbl;
    private LabelView formName;
    private LabelView iconLbl;

    /**
     * The form name arrives as a string-resource key and is translated before display. The caller
     * supplies the icon glyph and its background colour, and the glyph is always drawn white.
     */
    public void setData(String sortKeyDay, String formNameText, String icon, int bgColor)
    {
        this.dateLbl.setText(sortKeyDay);
        formNameText = StringResources.get(formNameText);
        this.formName.setText(formNameText);

        this.iconLbl.setText(icon);
        this.iconLbl.getTextView().setTextColor( Color.WHITE);
        this.iconLbl.view.setBackgroundColor(bgColor);
        this.iconLbl.applyStyles("rounded.btn.textbold");
    }


    /**
     * The status icon is decided here from isComplete rather than passed in. The form value is
     * translated as a string-resource key.
     */
    public void setData(String sortKeyDay, String form, boolean isComplete)
    {
        String formNameText = StringResources.get(form);


        // Form "Mb" gets a pale yellow row and bold labels, and its translated name is replaced by
        // a fixed title. A day key longer than six characters loses its first three, so a
        // ten-character key keeps its last seven.
        if (form.equals("Mb")) {
            contLo.view.setBackgroundColor(Color.parseColor("#ffffc5"));
            dateLbl.applyStyles("label.black.bold");
            formName.applyStyles("label.black.bold");
            if (sortKeyDay.length() > 6) {
               sortKeyDay = sortKeyDay.substring(3);
            }
            formNameText = "Monatsbericht";
        }




        this.dateLbl.setText(sortKeyDay);
        this.formName.setText(formNameText);

        // A complete form shows a check mark on green. Otherwise it shows three middle dots on
        // orange.
        if (isComplete) {
            this.iconLbl.setText("\u2713");
            this.iconLbl.view.setBackgroundColor(Color.parseColor("#36a140"));
        } else {
            this.iconLbl.setText("\u00b7\u00b7\u00b7");
            this.iconLbl.view.setBackgroundColor(Color.parseColor("#FF6700"));
        }
        // Text colour and the rounded bold style are applied after the background, in both
        // branches.
        this.iconLbl.getTextView().setTextColor( Color.WHITE);
        this.iconLbl.applyStyles("rounded.btn.textbold");
    }

    /**
     * The content box lays out in a row with children centred vertically, so the text column and
     * the icon share one line.
     */
    public EventCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);
        LayoutBox textCont = new LayoutBox();
        contLo.appendChild(textCont);
        textCont.setFlexDirection(YogaFlexDirection.COLUMN);
        textCont.setAlignItems(YogaAlign.STRETCH);
        textCont.setFlex(1);
        // The negative vertical margin of 2dp lets the text column reach slightly beyond the row's
        // content area, tightening the two lines against the edges.
        textCont.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(-2));

        this.dateLbl = new LabelView(getContext());
        this.dateLbl.applyStyles("label.black");
        textCont.appendChild(dateLbl);

        this.formName = new LabelView(getContext());
        this.formName.applyStyles("label.gray");
        textCont.appendChild(formName);

        this.iconLbl = new LabelView(getContext());
        contLo.appendChild(iconLbl);
        this.iconLbl.setWidth(LayoutDimensions.dp(32));
        this.iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-3));
        this.iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(10));
        // This later width call is the one in effect, so the icon is a 26 by 26dp square sitting
        // 10dp right of the text and pushed 3dp into the right margin.
        this.iconLbl.setWidth(LayoutDimensions.dp(26));
        this.iconLbl.setHeight(LayoutDimensions.dp(26));

        // Centres the glyph both ways inside the square.
        this.iconLbl.getTextView().setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
    }
}
