/*
 * Form field holding a date and time as text in the pattern dd.MM.yyyy HH:mm. That pattern is a
 * static shared by every instance. getDate parses the stored text and falls back to the current
 * moment when parsing yields null. setDate formats a date into the value and, if a control has
 * been created, hands the field back to it so the display follows.
 */
package com.elbetec.praxis_app.form.field;

import com.elbetec.praxis_app.utils.DateHelper;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateTimeField extends Field {
    public static String format = "dd.MM.yyyy HH:mm";
    private OnDateChangedListener listener;

    public DateTimeField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.DateTimeControl";
    }

    public Date getDate() {
        Date date = DateHelper.parse(this.getValue(), DateTimeField.format, DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
        if (date == null) {
            date = new Date();
        }
        return date;
    }

    public void setOnChangeListener(OnDateChangedListener listener) {
        this.listener = listener;
    }

    public void setDate(Date date) {
        this.setDate(date, false);
    }

    public void setDate(Date date, Boolean trigger) {
        this.value = DateHelper.format(date, DateTimeField.format, Locale.US, TimeZone.getDefault());
        // The listener fires only when the caller passes trigger as true, and the one-argument
        // setDate never does.
        if(listener != null && trigger)
            listener.onDateChange(date);
        if(control != null)
            control.setField(this);
    }
}
