/*
 * List row built on CellWithMargin. It is laid out horizontally as an icon, a growing text column
 * (patient, name, date), a sync icon and a trailing arrow icon. Setters change content and switch
 * labels between YogaDisplay.FLEX and NONE, and an empty date or patient name hides that label.
 * setArrow and setAlarm both drive the one arrow label, so whichever runs last decides what shows.
 * A new cell starts with the arrow, sync icon, date and patient name hidden.
 */
package com.elbetec.praxis_app.services;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class ItemCell extends CellWithMargin {
    private LabelView iconLbl;
    private LabelView nameLbl;
    private LabelView dateLbl;
    private LabelView patientLbl;
    private LabelView arrowLbl;
    private LabelView syncLbl;
    /**
     * Written only by setArrow. setAlarm changes the arrow label without updating this flag.
     */
    private Boolean hasArrow = false;


    public ItemCell(Context context) {
        super(context);

        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        iconLbl = new LabelView(context);
        contLo.appendChild(iconLbl);
        iconLbl.applyStyles("label.icon.colored");
        iconLbl.setWidth(LayoutDimensions.dp(24));
        iconLbl.setHeight(LayoutDimensions.dp(24));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        // The negative left margin pulls the icon 3dp into the space left by the parent's margin.
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-3));

        LayoutBox textCont = new LayoutBox();
        contLo.appendChild(textCont);
        // Flex 1 lets the text column take the remaining width, which pushes the sync and arrow
        // icons to the right edge.
        textCont.setFlex(1);
        textCont.setFlexDirection(YogaFlexDirection.COLUMN);
        textCont.setAlignItems(YogaAlign.STRETCH);

        patientLbl = new LabelView(context);
        textCont.appendChild(patientLbl);
        patientLbl.applyStyles("label.date");
        nameLbl = new LabelView(context);
        textCont.appendChild(nameLbl);
        nameLbl.applyStyles("label.black");
        dateLbl = new LabelView(context);
        textCont.appendChild(dateLbl);
        dateLbl.applyStyles("label.date");

        syncLbl = new LabelView(context);
        contLo.appendChild(syncLbl);
        syncLbl.setWidth(LayoutDimensions.dp(32));
        syncLbl.setHeight(LayoutDimensions.dp(32));
        syncLbl.applyStyles("label.bigIcon.grayColored.iconMaterial");
        syncLbl.setLabelText("\ue86a");
        // Stays hidden until setConnected(true) is called.
        syncLbl.setDisplay(YogaDisplay.NONE);
        syncLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));


        arrowLbl = new LabelView(context);
        contLo.appendChild(arrowLbl);
        arrowLbl.applyStyles("label.bigIcon.grayColored");
        arrowLbl.setLabelText("\ue315");
        arrowLbl.setWidth(LayoutDimensions.dp(32));
        arrowLbl.setHeight(LayoutDimensions.dp(32));
        // The negative margins let the 32dp icon overlap its neighbours without making the row
        // taller.
        arrowLbl.setMargin(YogaEdge.VERTICAL, LayoutDimensions.dp(-5));
        arrowLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(-15));
        arrowLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(-8));
        // These calls run after every label exists, so each one can hide its label.
        this.setArrow(false);
        this.setDate("");
        this.setPatientName("");
    }

    /**
     * Shows the arrow label with a red style and a different glyph. setArrow and setAlarm(false)
     * only change visibility, so this style and glyph stay on the label once applied.
     */
    public void setAlarm(Boolean alarm) {
        if (alarm) {
            arrowLbl.applyStyles("label.bigIcon.grayColored.iconMaterial.redIcon");
            arrowLbl.setLabelText("\ue002");
            arrowLbl.setDisplay(YogaDisplay.FLEX);
        } else {
            arrowLbl.setDisplay(YogaDisplay.NONE);
        }
    }

    public void setArrow(Boolean setItTo) {
        hasArrow = setItTo;
        if (hasArrow) {
            arrowLbl.setDisplay(YogaDisplay.FLEX);
        } else {
            arrowLbl.setDisplay(YogaDisplay.NONE);
        }
        // Called after the visibility change so that the changed size is laid out again.
        arrowLbl.dirty();
    }

    public void setConnected(Boolean connected){
        if (connected){
            syncLbl.setDisplay(YogaDisplay.FLEX);
        } else {
            syncLbl.setDisplay(YogaDisplay.NONE);
        }
    }

    /**
     * Hides the label for an empty string. A null argument throws at equals.
     */
    public void setDate(String dateString) {
        dateLbl.setLabelText(dateString);
        if (dateString.equals("")) {
            dateLbl.setDisplay(YogaDisplay.NONE);
        } else {
            dateLbl.setDisplay(YogaDisplay.FLEX);
        }
        dateLbl.dirty();
    }

    /**
     * Unlike the other setters, this one does not call dirty, because the icon keeps its fixed
     * 24dp size.
     */
    public void setIcon(String icon) {
        iconLbl.setLabelText(icon);
    }

    /**
     * Same rule as setDate: an empty name hides the label, and a null name throws.
     */
    public void setPatientName(String name) {
        patientLbl.setLabelText(name);
        if (name.equals("")) {
            patientLbl.setDisplay(YogaDisplay.NONE);
        } else {
            patientLbl.setDisplay(YogaDisplay.FLEX);
        }
        patientLbl.dirty();

    }

    public void setText(String text) {
        nameLbl.setLabelText(text);
        nameLbl.dirty();
    }
}
