/*
 * Accepts the field only if its text parses as a Java int, returning null on success and the key
 * "not_an_integer" otherwise.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.validators;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.validator.Validator;

public class LengthOfMenstrualCycleInDaysValidator implements Validator {
    @Override
    public String isValid(Field f, Form form) {
        try {
            // A null text, letters, decimals like "28.5" and values outside the int range such as
            // 3000000000 all throw and end in the error key.
            Integer.parseInt(f.value);
        } catch (Throwable e) {
            return "not_an_integer";
        }
        return null;
    }
}
