package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutDimensions;

/**
 * The heading of a part of the form (type "caption"), on the form's own background.
 */
public class CaptionView extends TextView {
    public CaptionView(FormField field, Context context) {
        super(field, context, "label.bold.header2.darkColored", "label.gray");
        view.setBackgroundColor(Color.TRANSPARENT);
        setPadding(YogaEdge.TOP, LayoutDimensions.dp(20));
    }
}
