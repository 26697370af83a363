/*
 * Renders an options field as a horizontal scale of choices inside a white card, with a title, a
 * subtitle, a min/max caption bar above and a large label below showing the chosen option's value.
 * Each choice is a RadioScalaViewRow built from the field's options in map iteration order; one
 * shared click handler hides the keyboard, marks a single row active, shows its value and writes
 * its key to the form. applyField refreshes the captions and, when values are refreshed, reselects
 * the row whose key matches the field value.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaDisplay;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.facebook.yoga.YogaJustify;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.LayoutHolder;

import formfields.OptionsField;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class RadioScalaView extends FieldView {

    /**
     * Every row built in the constructor, in option order; the click handler and getRow scan only
     * this list, so a row not added here can never be cleared or found.
     */
    private final List<RadioScalaViewRow> rows = new ArrayList<>();
    private final LabelView captionLbl;
    private final LabelView subcaptionLbl;
    private final LabelView minText;
    private final LabelView maxText;
    /**
     * Assigned only after the rows are built; the click handler reads it at click time, once the
     * constructor has finished.
     */
    private LabelView selectedLabel = null;

    public RadioScalaView(FormField field, Context context) {
        super(field, context);

        setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(4));
        // A subquestion pulls up by 8dp so it sits closer to the field above.
        if(field.properties.containsKey("subquestion")){
            setMargin(YogaEdge.TOP, LayoutDimensions.dp(-8));
        }

        final LayoutBox scalaContainer = new LayoutBox(context);
        scalaContainer.view.setBackgroundColor(Color.WHITE);
        scalaContainer.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        scalaContainer.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(16));
        scalaContainer.setFlexDirection(YogaFlexDirection.COLUMN);
        scalaContainer.setAlignItems(YogaAlign.STRETCH);

        // A dependent role sets the same -8dp top margin, so a field that is both a subquestion
        // and dependent still gets -8dp, not -16dp.
        if(field.properties.containsKey("role")){
            String role = field.properties.get("role");
            if(role != null && role.equals("dependent")){
                setMargin(YogaEdge.TOP, LayoutDimensions.dp(-8));
            }
        }

        appendChild(scalaContainer);

        captionLbl = new LabelView(context);
        captionLbl.applyStyles("label.black");
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        scalaContainer.appendChild(captionLbl);


        subcaptionLbl = new LabelView(context);
        subcaptionLbl.applyStyles("label.darkGray");
        subcaptionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        scalaContainer.appendChild(subcaptionLbl);


        LayoutBox scaleText = new LayoutBox(context);
        scaleText.setFlexDirection(YogaFlexDirection.ROW);
        scaleText.setAlignItems(YogaAlign.CENTER);
        scalaContainer.appendChild(scaleText);

        minText = new LabelView(context);
        minText.applyStyles("label.gray");
        minText.setMaxWidth(LayoutDimensions.dp(128));
        minText.setMargin(YogaEdge.RIGHT, LayoutDimensions.dp(6));
        scaleText.appendChild(minText);


        // Flex 1 lets the line fill whatever width the two end labels, each capped at 128dp, leave
        // free.
        final LayoutBox line = new LayoutBox(context);
        line.setHeight(LayoutDimensions.dp(1));
        line.applyStyles(".lightGrayBackground");
        line.setFlex(1);
        line.setAlignSelf(YogaAlign.CENTER);
        scaleText.appendChild(line);


        maxText = new LabelView(context);
        maxText.applyStyles("label.rightAligned.gray");
        maxText.setMaxWidth(LayoutDimensions.dp(128));
        maxText.setMargin(YogaEdge.LEFT, LayoutDimensions.dp(6));
        scaleText.appendChild(maxText);


        final LayoutBox radioScala = new LayoutBox(context);
        radioScala.setFlexDirection(YogaFlexDirection.ROW);
        // SPACE_BETWEEN spreads the rows across the full width, with the first and last at the
        // edges.
        radioScala.setJustifyContent(YogaJustify.SPACE_BETWEEN);
        scalaContainer.appendChild(radioScala);


        // Shared by all rows; view is the clicked button, whose context must be an Activity for
        // the cast to hold.
        View.OnClickListener btnClicked = view -> {
            Activity activity = (Activity) view.getContext();
            View v = activity.getCurrentFocus();
            if (v != null) {
                ((InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.view.getWindowToken(), 0);
                v.clearFocus();
            }


            // Only a button whose layout is a RadioScalaViewRow counts; all rows are cleared first
            // so exactly one stays active.
            if(view instanceof LayoutHolder) {
                LayoutBox layout = ((LayoutHolder) view).getLayout();
                if (layout instanceof RadioScalaViewRow) {
                    for (RadioScalaViewRow row : rows) {
                        row.setActive(false);
                    }

                    RadioScalaViewRow activeRow = (RadioScalaViewRow) layout;

                    activeRow.setActive(true);
                    selectedLabel.setText(activeRow.val);

                    // The form stores the option key, while the label shows the option's value
                    // text.
                    getField().getForm().setValue(getField().name, activeRow.key);
                }
            }
        };

        if (field instanceof OptionsField) {
            OptionsField scalaField = (OptionsField) field;
            // Rows follow the options map's iteration order, which fixes their left-to-right order
            // on screen.
            for (Map.Entry<String, String> entry : scalaField.options.entrySet()) {

                String k = entry.getKey();
                String v = entry.getValue();

                final RadioScalaViewRow rb =
                        new RadioScalaViewRow(k, v, context);

                // Locked fields get rows with no listener, so they show a selection that tapping
                // cannot change.
                if (!scalaField.locked) {
                    rb.getButton().setOnClickListener(btnClicked);
                }
                rows.add(rb);

                radioScala.appendChild(rb);
            }
        }


        selectedLabel = new LabelView(context);
        selectedLabel.applyStyles("label.big.bold.darkColored.centered");
        scalaContainer.appendChild(selectedLabel);
        selectedLabel.setMargin(YogaEdge.TOP, LayoutDimensions.dp(3));
        selectedLabel.setText(" ");

        createErrorBlock(context);
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);

        FormField field = getField();

        if (field != null) {
            if (!field.title.isEmpty()) {
                captionLbl.setDisplay(YogaDisplay.FLEX);
                captionLbl.setText(field.title);
                captionLbl.dirty();
            }
            else {
                captionLbl.setDisplay(YogaDisplay.NONE);
            }

            // mintext and maxtext come from the field properties; a missing key gives null from
            // get, which is passed to setText as is.
            if(field instanceof OptionsField) {
                String minText = field.properties.get("mintext");
                String maxText = field.properties.get("maxtext");

                this.minText.setText(minText);
                this.maxText.setText(maxText);
            }

            if (!field.subtitle.isEmpty()) {
                subcaptionLbl.setDisplay(YogaDisplay.FLEX);
                subcaptionLbl.setText(field.subtitle);
                subcaptionLbl.dirty();
            }
            else {
                subcaptionLbl.setDisplay(YogaDisplay.NONE);
            }

            // Without refreshValues the current selection and label stay as they are. When the
            // value matches no key, every row ends up inactive, but selectedLabel keeps its
            // previous text.
            if(refreshValues && field instanceof OptionsField) {
                for(RadioScalaViewRow rb : rows){
                    rb.setActive(false);
                }
                RadioScalaViewRow activeRow = getRow(field.value);
                if(activeRow != null) {
                    activeRow.setActive(true);
                    selectedLabel.setText(activeRow.val);
                }
            }

        }
    }

    /**
     * Linear scan that returns the first row whose key equals the given one, or null when none
     * does.
     */
    public RadioScalaViewRow getRow(String key){
        for(RadioScalaViewRow row : rows){
            if(row.key.equals(key)){
                return row;
            }
        }
        return null;
    }
}
