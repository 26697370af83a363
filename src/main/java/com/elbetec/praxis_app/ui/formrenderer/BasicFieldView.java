/*
 * Pairs a layout box created with the given context with the form field it shows; the field is
 * fixed at construction and read back with getField().
 */
package com.elbetec.praxis_app.ui.formrenderer;

import android.content.Context;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutBox;

/**
 * The layout of one form field.
 */
public class BasicFieldView extends LayoutBox {
    private final FormField field;

    public BasicFieldView(FormField field, Context context) {
        super(context);
        this.field = field;
    }

    public FormField getField() {
        return field;
    }
}
