/*
 * Displays a form field's value as plain text in one full-width label, with no caption and a
 * transparent background, so the text sits directly on whatever is behind the control.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class InfoControl extends Control {
    private LabelView textView;
    /**
     * For displaying some info
     */
    public InfoControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();

        setBackgroundColor(Color.TRANSPARENT);
        LayoutBox layout = getLayout();
        layout.setFlexDirection(YogaFlexDirection.COLUMN);
        layout.setAlignItems(YogaAlign.STRETCH);
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(5));
        // The column layout stretches the label to the row width; it holds only field.value, and
        // this class never shows the caption.
        textView = new LabelView(getContext());
        layout.appendChild(textView);
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        textView.setText(field.value);
    }
}
