/*
 * Checks a text field against an email pattern, returning "email_invalid" on a mismatch and null
 * otherwise.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public class EmailValidator implements Validator {
    
    @Override
    public String isValid(Field field, Form form) {
        String value = field.value;
        
        // Null, empty or whitespace-only values pass, so emptiness is left to a separate check.
        if (value == null || value.trim().equals("")) {
            return null;
        }
        
        boolean result = value.matches(
            "^[_A-Za-z0-9!#$%&\\\\'*+\\-\\/=?^_`.{|}~]+(\\.[_A-Za-z0-9!#$%&\\'*+\\-\\\\/=?^_`.{|}~]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*(\\.[A-Za-z]{2,100})$"
        );
        
        return result ? null : "email_invalid";
        
    }
    
}
