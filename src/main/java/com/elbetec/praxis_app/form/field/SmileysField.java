/*
 * Form field rendered through the smileys control, holding an ordinary text value.
 */
package com.elbetec.praxis_app.form.field;

public class SmileysField extends Field {
    public SmileysField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.SmileysControl";
    }
}
