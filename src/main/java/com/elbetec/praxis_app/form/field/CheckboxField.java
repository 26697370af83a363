/*
 * Form field rendered through the checkbox control, with a required flag that isRequired(boolean)
 * sets and then returns the field for chaining.
 */
package com.elbetec.praxis_app.form.field;

public class CheckboxField extends Field {
    public boolean isRequired = false;

    public CheckboxField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.CheckboxControl";
    }

    public CheckboxField isRequired(boolean val) {
        this.isRequired = val;
        return this;
    }

}
