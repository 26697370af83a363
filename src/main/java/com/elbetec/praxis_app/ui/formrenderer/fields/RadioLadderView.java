/*
 * Shows an options field as a row of equal-width steps and marks the picked step together with
 * every step before it, like a filled ladder. A tap writes the step's key into the form and
 * redraws the marks. applyField redraws them from field.value when values are refreshed. Only an
 * OptionsField gets steps.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;

import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import formfields.OptionsField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A radio field as a ladder (control "ladder"): its options side by side as steps; the picked step
 * and the steps below it show as active.
 */
public class RadioLadderView extends FieldView {
    private final LabelView captionLbl;
    private final List<RadioLadderViewRow> steps = new ArrayList<>();

    public RadioLadderView(FormField field, Context context) {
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

        LayoutBox ladder = new LayoutBox(context);
        ladder.setFlexDirection(YogaFlexDirection.ROW);
        white.appendChild(ladder);

        if (field instanceof OptionsField) {
            for (Map.Entry<String, String> option : ((OptionsField) field).options.entrySet()) {
                RadioLadderViewRow step = new RadioLadderViewRow(option.getKey(), option.getValue(), context);
                // Flex 1 on each step, so the steps share the row width equally.
                step.setFlex(1);
                // Listeners are attached only when the field is unlocked at construction.
                if (!field.locked) {
                    step.getButton().setOnClickListener(v -> {
                        getField().getForm().setValue(getField().name, step.key);
                        showValue(step.key);
                    });
                }
                steps.add(step);
                ladder.appendChild(step);
            }
        }
        createErrorBlock(context);
    }

    private void showValue(String value) {
        int picked = -1;
        // Finds the index of the matching step; picked stays -1 when no step matches.
        for (int i = 0; i < steps.size(); i++) if (steps.get(i).key.equals(value)) picked = i;
        // Steps up to and including the picked one turn active: with five steps and the third
        // picked, indices 0 to 2 are active and 3 and 4 are not, while -1 leaves every step
        // inactive.
        for (int i = 0; i < steps.size(); i++) steps.get(i).setActive(i <= picked);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        captionLbl.setText(field.getNiceTitle());
        // Without refreshValues, the marks keep the state of the last tap.
        if (refreshValues) showValue(field.value);
    }
}
