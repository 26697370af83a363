/*
 * Shows a Patient as one row: a flexible label with name and birthday, and a fixed gray 24dp icon
 * at the right. The constructor builds the layout, and setPatient fills in the text. The icon
 * never changes after construction.
 */
package com.elbetec.praxis_app.settings.views;

import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;
import com.elbetec.praxis_app.utils.DateHelper;

import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LabelView;

import java.util.TimeZone;

/**
 * Cell showing a patient. It consists of two labels: one showing the name and birthday and one showing an icon.
 */
public class PatientCell extends CellWithMargin {
    private LabelView nameLbl;

    /**
     * Constructor.
     *
     * @param context application context
     */
    public PatientCell(Context context) {
        super(context);
        contLo.setFlexDirection(YogaFlexDirection.ROW);
        contLo.setAlignItems(YogaAlign.CENTER);

        nameLbl = new LabelView(context);
        nameLbl.setFlex(1);
        contLo.appendChild(nameLbl);
        nameLbl.applyStyles("label.black");

        LabelView iconLbl = new LabelView(getContext());
        contLo.appendChild(iconLbl);
        iconLbl.applyStyles("label.icon.gray");
        iconLbl.setWidth(LayoutDimensions.dpToPx(24));
        iconLbl.setHeight(LayoutDimensions.dpToPx(24));
        iconLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dpToPx(-8));
        iconLbl.setMargin(YogaEdge.LEFT, LayoutDimensions.dpToPx(10));
        iconLbl.setText("");
    }


    public void setPatient(Patient model) {
        // Builds "First Last, *dd.MM.yyyy", e.g. first name A, last name B and a birthday on the
        // third of July give "A B, *03.07.<year>". Java string concatenation prints a null name as
        // "null". The date uses the device time zone and a POSIX locale, so the digits are not
        // localized.
        String content = "" + model.firstName + " " + model.lastName + ", *" + DateHelper.format(model.getBirthdayAsDate(), "dd.MM.yyyy", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
        nameLbl.setText(content);
        // Marks the label dirty so the new text is measured on the next layout.
        nameLbl.dirty();
    }
}
