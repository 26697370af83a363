/*
 * Edits a yes/no field: createUI, run by the Control constructor, builds the caption and the check
 * box; setField shows the bound field's value, and the listener writes each change back into the
 * field as text.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.widget.CheckBox;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Row with the caption and a check box; the field holds "true" when it is checked, else "false".
 */
public class CheckboxControl extends Control {
    private LabelView captionLbl;
    private CheckBox checkBox;

    public CheckboxControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.ROW);
        layout.setAlignItems(YogaAlign.CENTER);

        captionLbl = new LabelView(getContext());
        captionLbl.setFlex(1f);
        captionLbl.applyStyles("label.black");
        layout.appendChild(captionLbl);

        checkBox = new CheckBox(getContext());
        // The check box is wrapped in a fixed 40dp square so Yoga can size it; the caption's flex
        // 1 takes the rest of the row.
        LayoutBox checkBoxBox = new LayoutBox(checkBox);
        checkBoxBox.setWidth(LayoutDimensions.dp(40));
        checkBoxBox.setHeight(LayoutDimensions.dp(40));
        layout.appendChild(checkBoxBox);
        // field is null until setField, so changes before binding are dropped. setField binds the
        // new field before calling setChecked, so a flip there writes into the new field: a value
        // other than "true" becomes "false" if the box was checked.
        checkBox.setOnCheckedChangeListener((button, checked) -> {
            if (field != null) field.value = String.valueOf(checked);
        });
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        captionLbl.setText(field.getCaption());
        // Only the exact text "true" shows as checked; null, "True" or "1" show unchecked.
        checkBox.setChecked("true".equals(field.value));
        checkBox.setEnabled(field.enabled);
    }
}
