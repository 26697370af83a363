/*
 * Checks the trimmed length of a text value against inclusive min and max bounds.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public class LengthValidator implements Validator {
    
    private int min = 0;
    private int max = 0;
    
    public LengthValidator(int min, int max) {
        
        setLimits(min, max);
        
    }
    
    @Override
    public String isValid(Field field, Form form) {
        String value = field.value;
        
        // Null passes, so absence is left to a separate check.
        if (value == null) {
            return null;
        }
        
        // The trim is local only; field.value keeps its spaces.
        value = value.trim();
        
        int len = value.length();
        
        // With min 2 and max 5, "  abc  " has length 3 and passes, "a" gives too_short and
        // "abcdef" gives too_long.
        if (len < min) {
            return "too_short";
        }
        
        if (len > max) {
            return "too_long";
        }
        
        return null;
        
    }
    
    /**
     * Bounds may be changed after construction and take effect on the next isValid call.
     */
    public void setLimits(int min, int max) {
        this.min = min;
        this.max = max;
    }
    
}
