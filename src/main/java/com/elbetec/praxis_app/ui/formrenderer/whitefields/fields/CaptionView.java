/*
 * Shows a form field's title as a styled label on a transparent background instead of an input.
 * The label is built once in the constructor. Its text comes from the field's nice title in
 * applyField, which first runs the parent's visibility and validation step.
 */
package com.elbetec.praxis_app.ui.formrenderer.whitefields.fields;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

public class CaptionView extends FieldView {

    private final LabelView captionLbl;

    public CaptionView(FormField formField, Context context) {
        super(formField, context);

        // Replaces the white background that the FieldView constructor has just set, so the
        // caption row has no fill.
        view.setBackgroundColor(Color.TRANSPARENT);

        // Spacing in layout units converted to pixels: 27 above, 6 on each side, 16 below.
        setPadding(YogaEdge.TOP, LayoutDimensions.toPixels(27));
        setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.toPixels(6));
        setPadding(YogaEdge.BOTTOM, LayoutDimensions.toPixels(16));

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.darkColored.centered");
        appendChild(captionLbl);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);

        FormField field = getField();

        if (field != null) {
            // The caption text is only replaced when refreshValues is true; other calls keep the
            // current text.
            if (refreshValues) {
                captionLbl.setText(field.getNiceTitle());
                captionLbl.dirty();
            }
        }
    }
}
