/*
 * Valueless field rendered through the spacer control, with a height that defaults to 16. The
 * one-argument constructors chain to the two-string one with an empty value.
 */
package com.elbetec.praxis_app.form.field;

public class SpacerField extends Field {
    public Integer height;

    public SpacerField(String name, String value) {
        super(name, value);

        this.noValue = true;
        this.height = 16;
        this.controlClass = "com.elbetec.praxis_app.form.control.SpacerControl";
    }

    public SpacerField(String name) {
        this(name, "");
    }

    public SpacerField(String name, Integer height) {
        this(name, "");
        this.height = height;
    }
}
