/*
 * Renders a single-line text input for a form field and writes what is typed back to the field's
 * form. The constructor wraps an EditText in a styled layout box. applyField sets the hint and the
 * input type, and sets the text from field.value only when refreshValues is true. A TextWatcher
 * stores each edit, trimmed, under the field's name. applyField removes that watcher before
 * touching the widget and adds it again at the end, so its own setText does not write back into
 * the form.
 */
package com.elbetec.praxis_app.ui.formrenderer.whitefields.fields;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.facebook.yoga.YogaEdge;
import com.elbetec.praxis_app.R;

import de.monks.libs.forms.Form2;
import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

public class StringView extends FieldView {

    private final EditText valueLbl;
    /**
     * Held in a field so applyField can remove and re-add this same instance; a new watcher per
     * call would stack listeners.
     */
    private final TextWatcher textChangeListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Only the stored value is trimmed, e.g. " ab " is saved as "ab" while the input still
            // shows the spaces.
            String value = (s.toString()).trim();

            FormField field = getField();

            if (field != null) {
                Form2 form = field.getForm();
                if (form != null) {
                    form.setValue(field.name, value);
                }
            }
        }
    };

    public StringView(FormField formField, Context context) {
        super(formField, context);

        view.setFocusable(true);
        view.setFocusableInTouchMode(true);

        setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.toPixels(6));
        setPadding(YogaEdge.VERTICAL, LayoutDimensions.toPixels(8));

        applyStyles("text-field-frame");

        valueLbl = new EditText(getContext());
        valueLbl.setId(R.id.frm_text_field);
        valueLbl.setInputType(InputType.TYPE_CLASS_TEXT);
        valueLbl.setFocusableInTouchMode(true);
        valueLbl.setFocusable(true);

        // Pointing up and left focus at the input itself keeps key navigation from leaving it in
        // those directions.
        valueLbl.setNextFocusUpId(valueLbl.getId());
        valueLbl.setNextFocusLeftId(valueLbl.getId());

        valueLbl.setGravity(Gravity.CENTER_VERTICAL);
        valueLbl.setPadding(0, 0, 0, 0);

        LayoutBox valueLblFrame = new LayoutBox(valueLbl);
        valueLblFrame.applyStyles("text-field");
        valueLblFrame.setMinHeight(LayoutDimensions.toPixels(30));

        appendChild(valueLblFrame);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);

        valueLbl.removeTextChangedListener(textChangeListener);

        FormField field = getField();

        if (field != null) {
            valueLbl.setHint(field.getNiceHint());

            int type = InputType.TYPE_CLASS_TEXT;

            if (field.properties.containsKey("secure")) {
                // Only the exact string "true" turns on masking; "TRUE" or "yes" leave the text
                // visible.
                if (field.properties.get("secure").equals("true")) {
                    type |= InputType.TYPE_TEXT_VARIATION_PASSWORD;
                }
            }

            if (field.properties.containsKey("keyboard")) {
                // Unknown keyboard values leave the plain text class. The variations are ORed onto
                // TYPE_CLASS_TEXT; "numbers" replaces the text class with the number class.
                switch (field.properties.get("keyboard")) {
                    case "numbers":
                        // Assigning here drops any password flag set above, e.g. secure=true with
                        // keyboard=numbers gives an unmasked number input.
                        type = InputType.TYPE_CLASS_NUMBER;
                        break;
                    case "url":
                        type |= InputType.TYPE_TEXT_VARIATION_URI;
                        break;
                    case "email":
                        type |= InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                        break;
                }
            }

            valueLbl.setInputType(type);

            if (refreshValues) {
                valueLbl.setText(field.value);
            }
        }

        valueLbl.addTextChangedListener(textChangeListener);
    }
}
