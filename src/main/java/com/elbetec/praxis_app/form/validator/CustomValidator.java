/*
 * Wraps a ValidationRule, such as a lambda, as a Validator by passing every isValid call straight
 * through. Ad-hoc checks then return the same result as the built-in validators: null when valid,
 * otherwise an error key.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public class CustomValidator implements Validator {
    
    private ValidationRule rule;
    
    public CustomValidator(ValidationRule rule) {
        
        this.rule = rule;
        
    }
    
    @Override
    public String isValid(Field field, Form form) {
        
        return rule.isValid(field, form);
        
    }
    
    public interface ValidationRule{
        
        String isValid(Field field, Form form);
        
    }
    
}
