/*
 * Reports is_empty for a RheumaPickerField with no selected values; a non-empty set or any other
 * field type yields null.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.validator.Validator;

public class RheumaPickerValidator implements Validator {
    @Override
    public String isValid(Field field, Form form) {
        if ((field instanceof RheumaPickerField) && ((RheumaPickerField)field).values.size() < 1) {
            return "is_empty";
        }
        return null;
    }
}
