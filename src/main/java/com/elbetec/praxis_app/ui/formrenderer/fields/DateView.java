/*
 * Shows a date field as a row with its title and the chosen day, and opens a DatePickerDialog when
 * the row is tapped, unless the field is locked. The picked day is written into the form as a UTC
 * timestamp, and the label is refreshed right away. applyField parses the stored timestamp back
 * and shows it in the device's time zone.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import app.util.DateUtils;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * A day (control "date"), shown as dd.MM.yyyy and picked in a dialog. The value is the start of
 * the picked day as a UTC timestamp yyyyMMddHHmmss, as the forms and events store dates.
 */
public class DateView extends FieldView {
    private static final String TS = "yyyyMMddHHmmss";
    private final LabelView captionLbl;
    private final LabelView valueLbl;

    public DateView(FormField field, Context context) {
        super(field, context);
        LayoutBox row = new LayoutBox(context);
        row.view.setBackgroundColor(Color.WHITE);
        row.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        row.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        row.setFlexDirection(YogaFlexDirection.ROW);
        row.setAlignItems(YogaAlign.CENTER);
        appendChild(row);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setFlex(1);
        row.appendChild(captionLbl);

        valueLbl = new LabelView(context);
        valueLbl.applyStyles("label.darkColored");
        row.appendChild(valueLbl);

        row.view.setOnClickListener(v -> {
            if (!getField().locked) pickDate(context);
        });
        createErrorBlock(context);
    }

    private void pickDate(Context context) {
        Calendar shown = Calendar.getInstance();
        Date current = DateUtils.parseUtc(getField().value, TS);
        // The dialog opens on today when the stored value gives no date.
        if (current != null) shown.setTime(current);
        new DatePickerDialog(context, (picker, year, month, day) -> {
            Calendar picked = Calendar.getInstance();
            // clear zeroes the time fields, so the picked day starts at local midnight before
            // formatUtc writes it as UTC. In a zone one hour ahead of UTC, the stored timestamp
            // holds the previous day at 23:00.
            picked.clear();
            picked.set(year, month, day);
            getField().getForm().setValue(getField().name, DateUtils.formatUtc(picked.getTime(), TS));
            // Shows the new day at once, with withChecks false.
            applyField(false, true);
        }, shown.get(Calendar.YEAR), shown.get(Calendar.MONTH), shown.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        captionLbl.setText(field.getNiceTitle());
        if (refreshValues) {
            Date date = DateUtils.parseUtc(field.value, TS);
            // Formatting in the default zone undoes the shift of the stored UTC value, so the
            // picked day shows again; a value that gives no date shows "Datum wählen".
            valueLbl.setText(date != null ? DateUtils.format(date, "dd.MM.yyyy", TimeZone.getDefault()) : "Datum wählen");
        }
    }
}
