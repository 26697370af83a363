/*
 * Rejects a dd.MM.yyyy date later than the current moment. It returns "invalid_format" when the
 * text cannot be parsed and "not_in_future" when the date is after now.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

import java.util.Date;

import app.util.DateUtils;

public class NotInFutureValidator implements Validator {
    
    @Override
    public String isValid(Field field, Form form) {
        
        String value = field.value;
        
        // Null or empty passes; whitespace is not trimmed, so a blank string still reaches the
        // parser.
        if (value == null || value.isEmpty()) {
            return null;
        }
        
        Date now = new Date();
        Date date = DateUtils.parseUtc(
            field.value,
            "dd.MM.yyyy"
        );
        
        // A null result from parseUtc is the only sign of unparseable input.
        if (date == null) {
            return "invalid_format";
        }
        
        if (date.after(now)) {
            return "not_in_future";
        }
        
        return null;
    }
    
}
