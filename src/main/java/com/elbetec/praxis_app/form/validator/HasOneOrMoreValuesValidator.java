/*
 * Requires a multiple-selection list field to hold at least one value, returning "is_empty"
 * otherwise.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.ListField;

public class HasOneOrMoreValuesValidator implements Validator {
    
    @Override
    public String isValid(Field field, Form form) {
        
        // Any field that is not a ListField, or a ListField whose isMultiple is false, falls
        // through to "is_empty" whatever its value.
        if (field instanceof ListField) {
            
            ListField listField = (ListField) field;
            
            if (listField.isMultiple) {
                
                // Only an empty values list fails; a single entry is enough.
                if (listField.values.isEmpty()) {
                    return "is_empty";
                }
    
                return null;
                
            }
            
        }
        
        return "is_empty";
        
    }
    
}
