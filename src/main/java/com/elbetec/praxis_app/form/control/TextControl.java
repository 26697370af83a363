/*
 * Shows a multi-line text area as a form row, stretched to the row's width with a minimum height
 * of 120 dp. Edits are written back trimmed into the bound field, and no change notification is
 * sent.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class TextControl extends Control
{
    private EditText valueET;

    public TextControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();

        // The row is offered focus before its text area, so a focus request on the row lands on
        // the row itself first.
        setDescendantFocusability(FOCUS_BEFORE_DESCENDANTS);
        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutBox cont = getLayout();
        cont.setFlexDirection(YogaFlexDirection.COLUMN);
        cont.setAlignItems(YogaAlign.STRETCH);
        cont.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        cont.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));

        valueET = new EditText(getContext());
        // an id of its own, so each row keeps its own text when the screen restores its state
        valueET.setId(View.generateViewId());
        // The multi-line flag lets Enter insert line breaks instead of ending the input.
        valueET.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        valueET.setFocusableInTouchMode(true);
        valueET.setFocusable(true);
        valueET.setNextFocusUpId(valueET.getId());
        valueET.setNextFocusLeftId(valueET.getId());

        LayoutBox fieldWrapper = new LayoutBox(valueET);
        fieldWrapper.applyStyles("text-field");

        // Text starts at the top of the tall box rather than being centred in it.
        valueET.setGravity(Gravity.TOP);
        cont.appendChild(fieldWrapper);
        fieldWrapper.setMinHeight(LayoutDimensions.dp(120));

        valueET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // Null until a field is bound; text typed before then stays only in the box.
                if(field != null) {
                  field.value = s.toString().trim();
                }
            }
        });
    }

    @Override
    public void setField(Field f) {
        super.setField(f);
        valueET.setHint(f.getPlaceholder());
        // Setting the text runs the watcher, so with a field bound its value is stored trimmed,
        // for example " note " becomes "note".
        valueET.setText(f.value);
    }
}
