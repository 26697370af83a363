package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;

import de.monks.libs.forms.FormField;

/**
 * The question that the fields below it answer (type "metaquestion"), without input.
 */
public class MetaquestionView extends TextView {
    public MetaquestionView(FormField field, Context context) {
        super(field, context, "label.bold.black", "label.darkGray");
    }
}
