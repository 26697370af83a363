/*
 * A form row that shows only the field's caption. createUI runs from the Control constructor,
 * before any setField, so captionLbl exists when setField fills it.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;

import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * A row that is a button: its caption, centred; the host sets the click listener on
 * field.control.
 */
public class ButtonControl extends Control {
    private LabelView captionLbl;

    public ButtonControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        getLayout().setPadding(YogaEdge.ALL, LayoutDimensions.dp(14));
        captionLbl = new LabelView(getContext());
        captionLbl.applyStyles("label.colored.bold.centered");
        getLayout().appendChild(captionLbl);
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        captionLbl.setText(field.getCaption());
        // Applies the field's enabled flag to the whole row.
        setEnabled(field.enabled);
    }
}
