/*
 * Form field holding a date as text in the pattern dd.MM.yyyy, parsed and formatted with the POSIX
 * US locale and the device's default time zone.
 */
package com.elbetec.praxis_app.form.field;

import com.elbetec.praxis_app.utils.DateHelper;

import java.util.Date;
import java.util.TimeZone;

public class DateField extends Field {
    public String format = "dd.MM.yyyy";

    public DateField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.DateControl";
    }

    public Date getDate() {
        Date date = DateHelper.parse(this.getValue(), this.format, DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
        // When parsing yields null, the current moment is returned instead of null.
        if(date == null)
            date = new Date();
        return date;
    }

    public void setDate(Date date) {
        this.value = DateHelper.format(date, this.format, DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
    }
}
