/*
 * Shows one editable text row, with an optional caption label beside a single-line text box in a
 * horizontal flex row. createUI builds the views once, and setField then fits them to a field by
 * setting caption visibility, masking, hint, text, enabled state and input type. Edits flow back
 * through a text watcher, which writes the trimmed text into the bound field and, for a
 * StringField, triggers its change notification.
 */
package com.elbetec.praxis_app.form.control;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.SingleLineTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.StringField;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class StringControl extends Control
{
    private String TAG = "StringControl";

    private LabelView captionLbl;
    /**
     * The editable box; its watcher is the only path by which typed text reaches the field.
     */
    private EditText valueLbl;

    public StringControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();

        setFocusable(true);
        setFocusableInTouchMode(true);

        LayoutBox cont = getLayout();
        cont.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        cont.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        cont.setFlexDirection(YogaFlexDirection.ROW);
        cont.setAlignItems(YogaAlign.CENTER);

        captionLbl = new LabelView(getContext());
        // This 100 dp width holds only until setField shows a non-empty caption, which replaces it
        // with the field's captionWidth.
        captionLbl.setWidth(LayoutDimensions.dp(100));
        captionLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");

        cont.appendChild(captionLbl);

        LayoutBox valueContainer = new LayoutBox();
        valueContainer.setFlex(1.f);
        valueContainer.setFlexDirection(YogaFlexDirection.COLUMN);

        cont.appendChild(valueContainer);

        valueLbl = new EditText(getContext());
        // An id of its own, so each row keeps its own text when the screen restores its state.
        valueLbl.setId(View.generateViewId());
        valueLbl.setInputType(InputType.TYPE_CLASS_TEXT);
        valueLbl.setFocusableInTouchMode(true);
        valueLbl.setFocusable(true);
        // Moving focus up or left from the box points back at the box itself, so it does not jump
        // to a neighbouring row.
        valueLbl.setNextFocusUpId(valueLbl.getId());
        valueLbl.setNextFocusLeftId(valueLbl.getId());


        valueLbl.setGravity(Gravity.CENTER_VERTICAL);
        valueLbl.setPadding(0, 0, 0, 0);

        valueLbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) { }

            @Override
            public void afterTextChanged(Editable s) {
                // No field may be bound yet, and then the text stays only in the box. Typing "
                // abc " stores "abc", while the box still shows the spaces.
                if(field != null) {
                    field.value = s.toString().trim();

                    if (field instanceof StringField) {
                        ((StringField)field).triggerChange();
                    }
                }
            }
        });

        LayoutBox fieldWrapper = new LayoutBox(valueLbl);
        fieldWrapper.applyStyles("text-field");
        fieldWrapper.setMinHeight(LayoutDimensions.dp(30));
        valueContainer.appendChild(fieldWrapper);
    }

    @Override
    public void setField(Field f) {
        // The caption must not be null, because a switch on a null String throws a
        // NullPointerException.
        String tmpcap = f.getCaption();
        // plain text unless the caption below names a password row
        valueLbl.setTransformationMethod(SingleLineTransformationMethod.getInstance());

        // Only the two password captions switch the box to masked input. Every other caption keeps
        // the plain single-line mode set just above.
        switch (tmpcap)
        {
            case "Passwort":
            {
                captionLbl.setDisplay(YogaDisplay.FLEX);
                captionLbl.setText(tmpcap);
                valueLbl.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            }

            case "Passwort wiederholen":
            {
                captionLbl.setDisplay(YogaDisplay.FLEX);
                captionLbl.setText(tmpcap);
                valueLbl.setTransformationMethod(PasswordTransformationMethod.getInstance());
                break;
            }

            case "":
            {
                captionLbl.setDisplay(YogaDisplay.NONE);
                break;
            }

            default:
            {
                break;
            }
        }

        // an empty caption keeps its label hidden
        if (!tmpcap.isEmpty()) {
            // For example, caption "Name" with captionWidth 80 shows the label 80 dp wide,
            // replacing the 100 dp from createUI.
            captionLbl.setDisplay(YogaDisplay.FLEX);
            captionLbl.setWidth(LayoutDimensions.dp(f.captionWidth));
            captionLbl.setText(tmpcap);
        }

        valueLbl.setHint(f.getPlaceholder());
        // Bound only now: a change of the masking above rewrites the box's text, which the
        // watcher would otherwise store into this field in place of its value.
        super.setField(f);
        // Setting the text runs the watcher, so with a field bound its value is written back
        // trimmed and, for a StringField, triggerChange fires once here as well.
        valueLbl.setText(f.value);


        valueLbl.setEnabled(f.enabled);
        // A disabled row greys its text as well as blocking edits.
        valueLbl.setTextColor(f.enabled ? Color.BLACK : Color.GRAY);

        if(f instanceof StringField) {
            // Applied last, the field's own inputType replaces the plain text class set in
            // createUI.
            valueLbl.setInputType(((StringField)f).inputType);
        }
    }

}
