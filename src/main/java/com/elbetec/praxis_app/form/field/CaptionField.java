/*
 * Form field rendered through the caption control and flagged as holding no value.
 */
package com.elbetec.praxis_app.form.field;

public class CaptionField extends Field {

    public CaptionField(String name) {
        super(name, "");
        this.controlClass = "com.elbetec.praxis_app.form.control.CaptionControl";
        this.noValue = true;
    }
}
