/*
 * Text field rendered through the string control, with an Android input type that defaults to
 * plain text. triggerChange hands the current value to the listener if one is set; the field
 * itself never calls it.
 */
package com.elbetec.praxis_app.form.field;

import android.text.InputType;

public class StringField extends Field {
    public int inputType = InputType.TYPE_CLASS_TEXT;
    public StringField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.StringControl";
    }

    private OnTextChangeListener listener;

    public Field setOnTextChangeListener(OnTextChangeListener listener) {
        this.listener = listener;
        return this;
    }

    public void triggerChange() {
        if(listener != null)
            listener.onTextChange(this.value);
    }

    public StringField setInputType(int type) {
        this.inputType = type;
        return this;
    }
}
