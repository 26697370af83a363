package com.elbetec.praxis_app.extform.fields;

import de.monks.libs.forms.FormField;

/**
 * The heading of the questions below it (type "metaquestion"); it holds no value.
 */
public class MetaquestionField extends FormField {
    public MetaquestionField() {
        noValue = true;
    }
}
