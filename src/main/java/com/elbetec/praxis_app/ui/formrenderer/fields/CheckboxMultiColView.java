/*
 * Turns CheckboxView's vertical list into a wrapping row, so the same boxes and the same stored
 * value show in two columns.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;

import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaWrap;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutBox;

/**
 * Check boxes in two columns (control "multiple_columns").
 */
public class CheckboxMultiColView extends CheckboxView {
    public CheckboxMultiColView(FormField field, Context context) {
        super(field, context);
        list.setFlexDirection(YogaFlexDirection.ROW);
        list.setWrap(YogaWrap.WRAP);
        // Half the width each, so two boxes share a row; super has already added every box by this
        // point.
        for (LayoutBox box : list.getChildren()) box.setWidthPercent(50);
    }
}
