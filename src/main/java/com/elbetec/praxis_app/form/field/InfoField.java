/*
 * Form field rendered through the info control, holding an ordinary value.
 */
package com.elbetec.praxis_app.form.field;

public class InfoField extends Field {
    public InfoField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.InfoControl";
    }
}
