/*
 * Renders an empty, transparent form row that only takes up vertical space, with its height read
 * from the bound field when that field is a SpacerField.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.graphics.Color;

import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.SpacerField;

import de.monks.libs.layout.LayoutDimensions;

public class SpacerControl extends Control
{
    public SpacerControl(Context context)
    {
        super(context);
    }

    @Override
    protected void createUI()
    {
        super.createUI();
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void setField(Field f) {
        super.setField(f);

        if(f instanceof SpacerField) {
            SpacerField sp = (SpacerField) f;
            // The height is taken as dp, so a height of 12 gives a row at least 12 dp tall; other
            // field types leave the minimum height unchanged.
            getLayout().setMinHeight(LayoutDimensions.dp(sp.height));
        }
    }
}
