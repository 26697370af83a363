/*
 * Form field rendered through the text control, holding an ordinary value.
 */
package com.elbetec.praxis_app.form.field;

public class TextField extends Field {
    public TextField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.TextControl";
    }
}
