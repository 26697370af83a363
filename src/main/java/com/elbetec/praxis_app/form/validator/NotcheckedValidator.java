/*
 * Treats the field as a checkbox: only the exact, case-sensitive string "true" passes, and
 * anything else yields "is_unchecked".
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public class NotcheckedValidator implements Validator {

    @Override
    public String isValid(Field field, Form form) {

        if(field.value.equals("true")){
            return null;
        }
        return "is_unchecked";
    }
}
