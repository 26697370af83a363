/*
 * Renders a radio field as a card with a caption, an optional subtitle, an optional info button, a
 * divider, and one selectable row per option of an OptionsField. Tapping a row closes the soft
 * keyboard, marks that row as the only active one and stores its key under the field's name in the
 * form. applyField runs the other way: it copies the title and subtitle and, on a refresh,
 * activates the row whose key equals the stored value. The rows list is the shared state that
 * clicks, getRow and applyField all walk.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import common.StringResources;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.chat.views.flyout.IconTextButton;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutHolder;

import formfields.OptionsField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Renders a radio field as a list of selectable rows.
 */
public class RadioView extends FieldView {
    /**
     * Rows in the order they were appended, which follows the iteration order of the options map.
     */
    private final List<RadioViewRow> rows = new ArrayList<>();
    private final LabelView captionLbl;
    private final LabelView subcaptionLbl;

    public RadioView(FormField field, Context context) {
        super(field, context);

        setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(4));

        LayoutBox white = new LayoutBox(context);
        white.view.setBackgroundColor(Color.WHITE);
        white.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        white.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
        white.setFlexDirection(YogaFlexDirection.COLUMN);
        white.setAlignItems(YogaAlign.STRETCH);
        appendChild(white);

        // a caption over the options
        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        white.appendChild(captionLbl);

        subcaptionLbl = new LabelView(context);
        subcaptionLbl.applyStyles("label.darkGray");
        subcaptionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        white.appendChild(subcaptionLbl);

        // add an info button, if requested by the form
        if (field.properties.containsKey("infoactivity")) {
            String infoclass = field.properties.get("infoactivity");
            IconTextButton btnInfo = new IconTextButton(context);
            white.appendChild(btnInfo.getLayout());
            btnInfo.setCaption("\ue807");
            btnInfo.setButtonText(StringResources.get("lzd_info_btn"));
            btnInfo.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
            btnInfo.setOnClickListener(view -> {

                Intent i = null;
                try {
                    i = new Intent(context, Class.forName(infoclass));
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                    Log.d("class name: ", "not found");
                }
                if (i != null) {
                    context.startActivity(i);
                }
            });
        }

        LayoutBox hr = new LayoutBox(context);
        hr.setHeight(LayoutDimensions.dp(1));
        hr.applyStyles(".lightGrayBackground");
        hr.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
        white.appendChild(hr);

        // All rows share one listener, which tells them apart through the clicked view's layout.
        View.OnClickListener onClickListener = view -> {

            // The clicked view's context is cast to Activity, so the form must be hosted in an
            // Activity.
            Activity activity = (Activity) view.getContext();
            View viewLosingFocus = activity.getCurrentFocus();
            if(viewLosingFocus != null) {
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                // this.view is the RadioView's own view, because the lambda parameter named view
                // shadows the field.
                imm.hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                viewLosingFocus.clearFocus();
            }

            // A click from any view that is not a RadioViewRow's button changes nothing.
            if (view instanceof LayoutHolder) {
                LayoutBox lb = ((LayoutHolder)view).getLayout();
                if (lb instanceof RadioViewRow) {
                    // All rows are cleared before one is set, which keeps at most one row active.
                    for (RadioViewRow row : rows) {
                        row.setActive(false);
                    }
                    RadioViewRow rrow = (RadioViewRow)lb;
                    rrow.setActive(true);
                    getField().getForm().setValue(getField().name, rrow.key);
                }
            }
        };

        // A field that is not an OptionsField gets no rows, only the captions, the divider and the
        // error block.
        if (field instanceof OptionsField) {
            OptionsField of = (OptionsField)field;
            for (Map.Entry<String, String> entry : of.options.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                RadioViewRow btn = new RadioViewRow(key, value, context);
                // Locked fields still show their rows, but with no listener a tap changes neither
                // the mark nor the form value.
                if (!of.locked) {
                    btn.getButton().setOnClickListener(onClickListener);
                }
                rows.add(btn);
                white.appendChild(btn);
            }
        }

        createErrorBlock(context);
    }

    /**
     * Linear search by key that returns the first match, or null when no row has that key, as with
     * an empty stored value.
     */
    public RadioViewRow getRow(String key) {
        for (RadioViewRow row : rows) {
            if (row.key.equals(key)) {
                return row;
            }
        }
        return null;
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);

        FormField f = getField();
        if (f != null) {
            captionLbl.setText(f.getNiceTitle());
            captionLbl.dirty();
            if (!f.subtitle.isEmpty()) {
                subcaptionLbl.setDisplay(YogaDisplay.FLEX);
                subcaptionLbl.setText(f.subtitle);
                subcaptionLbl.dirty();
            } else {
                subcaptionLbl.setDisplay(YogaDisplay.NONE);
            }

            // A stored value that matches no key leaves every row inactive instead of keeping the
            // previous selection.
            if (refreshValues && f.type.equals("radio")) {
                for (RadioViewRow row : rows) {
                    row.setActive(false);
                }
                RadioViewRow row = getRow(f.value);
                if (row != null) {
                    row.setActive(true);
                }
            }
        }
    }
}
