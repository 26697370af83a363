/*
 * Form field rendered through the button control and flagged as holding no value.
 */
package com.elbetec.praxis_app.form.field;

public class ButtonField extends Field {
    public ButtonField(String name) {
        super(name, "");
        this.controlClass = "com.elbetec.praxis_app.form.control.ButtonControl";
        this.noValue = true;
    }
}
