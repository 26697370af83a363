/*
 * Field check contract: null means valid, otherwise an error key.
 */
package com.elbetec.praxis_app.form.validator;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.field.Field;

public interface Validator {
    
    String isValid(Field field, Form form);
    
}
