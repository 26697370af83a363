package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.widget.EditText;

import com.facebook.yoga.YogaEdge;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Text over several lines (control "textarea"), its caption above; each edit is stored trimmed.
 */
public class TextAreaView extends FieldView {
    private final LabelView captionLbl;
    private final EditText input;
    private boolean refreshing;

    public TextAreaView(FormField field, Context context) {
        super(field, context);
        LayoutBox white = new LayoutBox(context);
        white.view.setBackgroundColor(Color.WHITE);
        white.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        white.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        appendChild(white);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        white.appendChild(captionLbl);

        input = new EditText(context);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        input.setMinLines(3);
        input.setGravity(Gravity.TOP | Gravity.START);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (!refreshing) getField().getForm().setValue(getField().name, s.toString().trim());
            }
        });
        LayoutBox inputBox = new LayoutBox(input);
        inputBox.setMeasureFunction(new LayoutBox.MeasureFunction(input));
        inputBox.applyStyles("text-field");
        white.appendChild(inputBox);

        createErrorBlock(context);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        captionLbl.setText(field.getNiceTitle());
        input.setHint(field.getNiceHint());
        input.setEnabled(!field.locked);
        if (refreshValues) {
            refreshing = true;
            input.setText(field.value);
            refreshing = false;
        }
    }
}
