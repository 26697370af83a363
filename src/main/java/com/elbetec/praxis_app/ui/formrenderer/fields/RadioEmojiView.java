/*
 * Shows an options field as a row of smiley buttons spread across a white panel, one per option,
 * and marks the button whose key equals the field's value. A tap writes that key into the form and
 * marks the button at once. applyField marks the button from field.value when values are
 * refreshed. Only an OptionsField gets buttons; any other field shows just its title and its error
 * block.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import formfields.OptionsField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A radio field of 4 or 5 smileys (control "emoji"); the option keys are 1 to 5.
 */
public class RadioEmojiView extends FieldView {
    private final LabelView captionLbl;
    private final List<SmileyButton> buttons = new ArrayList<>();

    public RadioEmojiView(FormField field, Context context) {
        super(field, context);
        LayoutBox white = new LayoutBox(context);
        white.view.setBackgroundColor(Color.WHITE);
        white.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        white.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
        appendChild(white);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        white.appendChild(captionLbl);

        LayoutBox row = new LayoutBox(context);
        row.setFlexDirection(YogaFlexDirection.ROW);
        row.setJustifyContent(YogaJustify.SPACE_BETWEEN);
        white.appendChild(row);

        if (field instanceof OptionsField) {
            Map<String, String> options = ((OptionsField) field).options;
            // Buttons follow the map's iteration order, so left to right matches the order of
            // options.
            for (Map.Entry<String, String> option : options.entrySet()) {
                SmileyButton button = new SmileyButton(option.getKey(), option.getValue(), context, options.size());
                // Locked fields get no click listener; this is decided once, at construction.
                if (!field.locked) {
                    button.getButton().setOnClickListener(v -> {
                        getField().getForm().setValue(getField().name, button.key);
                        showValue(button.key);
                    });
                }
                buttons.add(button);
                row.appendChild(button);
            }
        }
        createErrorBlock(context);
    }

    private void showValue(String value) {
        // Only the button whose key equals the value becomes active; a value that matches no key,
        // such as "", leaves every button inactive.
        for (SmileyButton button : buttons) button.setActive(button.key.equals(value));
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        captionLbl.setText(field.getNiceTitle());
        // Without refreshValues, the marks stay as the last tap left them.
        if (refreshValues) showValue(field.value);
    }
}
