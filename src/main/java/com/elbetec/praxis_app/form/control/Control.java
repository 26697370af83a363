package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.graphics.Color;

import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LayoutHolder;

/**
 * Base widget of a form field: a view that owns a Yoga LayoutBox (getLayout()). Subclasses build
 * their children in createUI() and show the field's value in setField().
 */
public class Control extends LayoutHolder {
    protected Field field;

    public Control(Context context) {
        super(context);
        createUI();
    }

    /**
     * A white row; subclasses that sit on the form background make it transparent.
     */
    protected void createUI() {
        setBackgroundColor(Color.WHITE);
    }

    public void setField(Field field) {
        this.field = field;
    }
}
