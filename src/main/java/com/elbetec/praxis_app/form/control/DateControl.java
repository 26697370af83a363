/*
 * Shows and edits a date field: setField displays the caption and the field's value text as is,
 * and a tap on the row opens a picker preset to the field's current date. The picked day goes
 * through DateField.setDate, and the label is then refreshed from field.value, the text setDate
 * produced.
 */
package com.elbetec.praxis_app.form.control;

import android.app.DatePickerDialog;
import android.content.Context;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.DateField;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.Calendar;

/**
 * Row with the caption and the date ("dd.MM.yyyy"); a tap opens Android's date picker and the
 * picked day goes into the DateField.
 */
public class DateControl extends Control {
    private LabelView captionLbl;
    private LabelView valueLbl;

    public DateControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.ROW);
        layout.setAlignItems(YogaAlign.CENTER);
        layout.setMinHeight(LayoutDimensions.dp(50));

        captionLbl = new LabelView(getContext());
        captionLbl.setFlex(1f);
        captionLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");
        layout.appendChild(captionLbl);

        valueLbl = new LabelView(getContext());
        valueLbl.applyStyles("label.alignRight");
        layout.appendChild(valueLbl);

        setOnClickListener(v -> {
            // Taps do nothing before binding (null fails instanceof), for other field types and
            // for disabled fields.
            if (!(field instanceof DateField) || !field.enabled) return;
            DateField dateField = (DateField) field;
            Calendar cal = Calendar.getInstance();
            cal.setTime(dateField.getDate());
            // Months are zero-based in both DatePickerDialog and Calendar, so they pass through
            // unchanged: picking 5 March gives month 2. cal.set keeps the time of day of the
            // earlier date.
            DatePickerDialog dialog = new DatePickerDialog(getContext(), (picker, year, month, day) -> {
                cal.set(year, month, day);
                dateField.setDate(cal.getTime());
                valueLbl.setText(dateField.value);
            }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
            dialog.setTitle(field.getCaption());
            dialog.show();
        });
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        captionLbl.setText(field.getCaption());
        valueLbl.setText(field.value);
    }
}
