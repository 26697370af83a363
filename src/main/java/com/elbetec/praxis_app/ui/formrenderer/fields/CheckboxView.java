/*
 * Shows a form field as check boxes on a white panel and writes the checked keys back into the
 * form on every change. The constructor builds one box per option, or a single box when the field
 * has no options. Each box's listener calls store, which rebuilds the whole value from all boxes.
 * applyField goes the other way: it sets the boxes from field.value and raises the refreshing flag
 * meanwhile, so those changes are not written back.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;
import android.widget.CheckBox;

import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;

import common.StringResources;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

import formfields.MultiOptionsField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Check boxes (type "checkbox"): one per option, the value listing the checked keys as
 * "[key1,key2]"; a field without options is one box titled by the field, its value "true" when
 * checked. Nothing checked is "".
 */
public class CheckboxView extends FieldView {
    protected final LayoutBox list;
    private final LabelView captionLbl;
    private final List<CheckBox> boxes = new ArrayList<>();
    private final List<String> keys = new ArrayList<>();
    private final boolean single;
    /**
     * True while applyField sets the boxes, so store ignores the change events that setChecked
     * fires.
     */
    private boolean refreshing;

    public CheckboxView(FormField field, Context context) {
        super(field, context);
        LayoutBox white = new LayoutBox(context);
        white.view.setBackgroundColor(Color.WHITE);
        white.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        white.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        appendChild(white);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        white.appendChild(captionLbl);

        list = new LayoutBox();
        white.appendChild(list);

        Map<String, String> options = field instanceof MultiOptionsField ? ((MultiOptionsField) field).options : null;
        // A field with no options, or an empty map, gets one box whose key is "true"; the caption
        // hides because the box itself carries the title.
        single = options == null || options.isEmpty();
        if (single) {
            captionLbl.setDisplay(YogaDisplay.NONE);
            addBox(context, "true", field.getNiceTitle());
        } else {
            for (Map.Entry<String, String> option : options.entrySet()) {
                addBox(context, option.getKey(), StringResources.get(option.getValue()));
            }
        }
        createErrorBlock(context);
    }

    private void addBox(Context context, String key, String label) {
        CheckBox box = new CheckBox(context);
        box.setText(label);
        box.setOnCheckedChangeListener((b, checked) -> store());
        LayoutBox layout = new LayoutBox(box);
        layout.setMeasureFunction(new LayoutBox.MeasureFunction(box));
        list.appendChild(layout);
        boxes.add(box);
        keys.add(key);
    }

    private void store() {
        if (refreshing) return;
        List<String> checked = new ArrayList<>();
        for (int i = 0; i < boxes.size(); i++) if (boxes.get(i).isChecked()) checked.add(keys.get(i));
        // For example, keys a and c checked gives "[a,c]", the single box checked gives "true",
        // and nothing checked gives "".
        String value = checked.isEmpty() ? "" : single ? "true" : "[" + String.join(",", checked) + "]";
        getField().getForm().setValue(getField().name, value);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);
        FormField field = getField();
        if (field == null) return;
        captionLbl.setText(field.getNiceTitle());
        // Strips one leading "[" and one trailing "]", then splits: "[a,c]" gives a and c, and ""
        // gives one empty string, which matches no non-empty key.
        List<String> chosen = Arrays.asList(field.value.replaceAll("^\\[|]$", "").split(","));
        refreshing = true;
        for (int i = 0; i < boxes.size(); i++) {
            // Boxes are rechecked only when refreshValues is set, but enabling follows
            // field.locked on every call.
            if (refreshValues) boxes.get(i).setChecked(chosen.contains(keys.get(i)));
            boxes.get(i).setEnabled(!field.locked);
        }
        refreshing = false;
    }
}
