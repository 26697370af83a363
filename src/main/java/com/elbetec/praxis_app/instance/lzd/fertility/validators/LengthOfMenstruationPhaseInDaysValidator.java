/*
 * Checks the menstruation-phase length the same way: the text must parse as an int, or else
 * "not_an_integer" comes back, and null means valid.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.validators;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.validator.Validator;

public class LengthOfMenstruationPhaseInDaysValidator implements Validator {
    @Override
    public String isValid(Field f, Form form) {
        try {
            // Signs are allowed, so "-3" and "0" pass, and no range is checked.
            Integer.parseInt(f.value);
        } catch (Throwable e) {
            return "not_an_integer";
        }
        return null;
    }
}
