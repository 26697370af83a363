/*
 * Fails with "is_empty" when the value is null, empty or only whitespace; any visible character
 * passes.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public class NotemptyValidator implements Validator {
    
    @Override
    public String isValid(Field field, Form form) {
        String value = field.value;
        
        if (value != null && !value.trim().equals("")){
            return null;
        }
        
        return "is_empty";
        
    }
    
}
