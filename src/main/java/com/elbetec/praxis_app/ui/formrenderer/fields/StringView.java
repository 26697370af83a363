/*
 * Renders a single-line text question as a row with the caption on the left and a flexible,
 * right-aligned EditText on the right, followed by the error block from the base class. Each edit
 * is trimmed, cleaned for positive-integer fields, and written to the field's form under the field
 * name. applyField sets the caption, hint, keyboard type, optional stored value and locked state
 * each time the renderer applies the field.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.R;

import de.monks.libs.forms.Form2;
import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import inputs.InputField;

public class StringView extends FieldView {
    private final LabelView captionLbl;
    private final EditText valueLbl;

    public StringView(final FormField field, final Context context) {
        super(field, context);


        // Horizontal LayoutBox offering the Text Field an LabelView
        // Also do the general styling here
        LayoutBox hbox = new LayoutBox(context);
        hbox.view.setBackgroundColor(Color.WHITE);
        hbox.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        hbox.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        hbox.setFlexDirection(YogaFlexDirection.ROW);

        hbox.setAlignItems(YogaAlign.CENTER);

        this.appendChild(hbox);

        // Draw the caption in the left
        captionLbl = new LabelView(context);
        captionLbl.setMaxWidth(LayoutDimensions.dp(240));
        captionLbl.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");
        hbox.appendChild(captionLbl);


        // Vertical box for the text field in the middle.
        LayoutBox vbox2 = new LayoutBox();
        vbox2.setFlex(1);
        vbox2.setMinWidth(LayoutDimensions.dp(48));
        vbox2.setFlexDirection(YogaFlexDirection.COLUMN);

        hbox.appendChild(vbox2);

        // create the Text Field

        valueLbl = new EditText(context);
        valueLbl.setId(R.id.edittext_chatbox);
        valueLbl.setInputType(InputType.TYPE_CLASS_TEXT);
        valueLbl.setFocusableInTouchMode(true);
        valueLbl.setFocusable(true);
        // Focus moves up or left to this same id, so those directions keep focus inside the text
        // field.
        valueLbl.setNextFocusUpId(R.id.edittext_chatbox);
        valueLbl.setNextFocusLeftId(R.id.edittext_chatbox);
        valueLbl.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        valueLbl.setPadding(0,0,0,0);
        valueLbl.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String positiveIntegerRegex = "";
                // The trimmed text is what reaches the form, so leading and trailing spaces are
                // never stored.
                String inputString = s.toString().trim() ;
                // Checks the constructor's field; the lookup below reads the current field only
                // for the form write.
                if (field.control.equals("positive_integer")) {
                    inputString = inputString.replaceAll(positiveIntegerRegex,"");
                    // Compares against the untrimmed text, so trailing spaces alone also cause a
                    // write-back; setText calls this method again, and that second pass finds
                    // nothing to change and stops.
                    if (!s.toString().equals(inputString)) {
                        // number validated
                        valueLbl.setText(inputString);
                        valueLbl.setSelection(inputString.length());
                    }
                }

                // Returns quietly when no field or form is attached, so typing into a detached
                // view changes only the widget.
                FormField field = StringView.this.getField();
                if (field == null) return;
                Form2 form = field.getForm();
                if (form == null) return;

                form.setValue(field.name, inputString);
            }
        });

        LayoutBox bvalueLbl = new LayoutBox(valueLbl);
        bvalueLbl.applyStyles("text-field");
        bvalueLbl.setMinHeight(LayoutDimensions.dp(30));
        bvalueLbl.setMinWidth(LayoutDimensions.dp(30));
        bvalueLbl.setFlex(1);

        vbox2.appendChild(bvalueLbl);


        createErrorBlock(context);
    }

    /**
     * Called by the renderer after construction and on refresh; keyboard type and caption are
     * recomputed on every call from the field's properties.
     */
    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        final FormField field = getField();
        if (field == null) return;

        this.captionLbl.setText(field.getNiceTitle());
        this.captionLbl.dirty();

        if (field instanceof InputField) {
            valueLbl.setHint(field.properties.get("hint"));
        }

        // sets the keyboard and additional properties
        int type = InputType.TYPE_CLASS_TEXT;
        // Password masking is only added when the property is exactly true.
        if (field.properties.containsKey("secure") && field.properties.get("secure").equals("true")) {
            type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
        }
        if (field.properties.containsKey("keyboard")) {
            String keyboardAddition = field.properties.get("keyboard");
            switch (keyboardAddition) {
                case "email":
                    type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;
                case "url":
                case "date":
                    type |= InputType.TYPE_TEXT_VARIATION_URI;
                    break;
                case "numbers":
                    // Replaces the whole type, so a numbers keyboard discards the password
                    // variation set above.
                    type = InputType.TYPE_CLASS_NUMBER;
                    break;

                default:
                    break;
            }
        }
        valueLbl.setInputType(type);

        if (refreshValues) {
            valueLbl.setText(field.value);
        }

        // Only disables; an unlocked field leaves the enabled state as it was, including a disable
        // from an earlier call.
        if (field.locked) {
            valueLbl.setEnabled(false);
        }
    }
}
