package com.elbetec.praxis_app.home.views;

import android.content.Context;

import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaFlexDirection;

import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;

/**
 * The podcast row (variant "kin"): title, a line of text and an arrow; the list opens the podcast's site.
 */
public class PodcastCell extends CellWithMargin {

    public PodcastCell(Context context) {
        super(context);
        teaser(this, StringResources.get("podcast_title"), StringResources.get("podcast_text"));
    }

    /** Fills a row cell with a title, a text under it and an arrow at the right (the home tab's teaser rows). */
    static void teaser(CellWithMargin cell, String title, String text) {
        Context context = cell.getContext();
        cell.contLo.setFlexDirection(YogaFlexDirection.ROW);
        cell.contLo.setAlignItems(YogaAlign.CENTER);
        LayoutBox textCont = new LayoutBox();
        textCont.setFlex(1);
        cell.contLo.appendChild(textCont);
        LabelView titleLbl = new LabelView(context);
        titleLbl.applyStyles("label.black.header2");
        titleLbl.setText(title);
        textCont.appendChild(titleLbl);
        LabelView textLbl = new LabelView(context);
        textLbl.applyStyles("label.gray");
        textLbl.setText(text);
        textCont.appendChild(textLbl);
        LabelView arrowLbl = new LabelView(context);
        arrowLbl.applyStyles("label.bigIcon.grayColored");
        arrowLbl.setText("\u203a");
        cell.contLo.appendChild(arrowLbl);
    }
}
