/*
 * Accepts any entry for the first day of bleeding: isValid ignores both the field and the form and
 * returns null, which is the no-error result.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.validators;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.validator.Validator;

public class FirstDayOfMenstrualBleedingValidator implements Validator {
    @Override
    public String isValid(Field f, Form form) {
        // every value is accepted
        return null;
    }
}
