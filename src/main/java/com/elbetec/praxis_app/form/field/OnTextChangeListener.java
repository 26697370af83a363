/*
 * Callback that StringField calls with its current value on triggerChange.
 */
package com.elbetec.praxis_app.form.field;

public interface OnTextChangeListener {
    public void onTextChange(String text);
}
