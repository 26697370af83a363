/*
 * Normalises rather than checks: it trims field.value in place and always passes, so later reads
 * of the value see trimmed text.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public class TrimValidator implements Validator {
    
    @Override
    public String isValid(Field field, Form form) {
        String value = field.value;
        
        if (value != null) {
            field.value = value.trim();
        }
        
        return null;
        
    }
    
}
