package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;

import de.monks.libs.forms.FormField;

/**
 * A radio field with its options side by side (control "horizontal"), as the scale shows them.
 */
public class RadioHorizonDepentView extends RadioScalaView {
    public RadioHorizonDepentView(FormField field, Context context) {
        super(field, context);
    }
}
