package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;

import de.monks.libs.forms.FormField;

/**
 * A whole number typed in (type "number"): a text field with the number keyboard.
 */
public class NumberView extends StringView {
    public NumberView(FormField field, Context context) {
        super(field, context);
        field.properties.putIfAbsent("keyboard", "numbers");
    }
}
