/*
 * Renders a body-temperature picker: a caption, a separator, and a row of minus button, value
 * label and plus button. The label text is the working state; both buttons read it back through
 * getTemperature, step it by 0.1 and pass it to setTemperature, which enforces the allowed range
 * and writes accepted values to the form. Values are shown with a decimal comma and stored with a
 * dot. applyField sets the caption and, on refresh, copies the stored value into the label as
 * given.
 */
package com.elbetec.praxis_app.ui.formrenderer.fields;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;

import de.monks.libs.forms.FormField;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutButton;
import de.monks.libs.layout.LayoutDimensions;

import java.text.DecimalFormat;

public class TemperatureView extends FieldView {
    /**
     * Inclusive bounds: steps that would leave 35.4 to 37.4 are ignored, so the value stays at the
     * edge instead of clamping.
     */
    public static final double TEMPERATURE_MINIMUM = 35.4;
    public static final double TEMPERATURE_MAXIMUM = 37.4;
    /**
     * Shown when the label holds no number yet; the first tap on either button shows this instead
     * of stepping.
     */
    public static final double TEMPERATURE_DEFAULT = 36.5;
    public static final double TEMPERATURE_INTERVAL = 0.1;

    private final LabelView captionLbl;
    private final LabelView valField;

    public TemperatureView(final FormField field, final Context context) {
        super(field, context);

        LayoutBox vbox = new LayoutBox(context);
        vbox.view.setBackgroundColor(Color.WHITE);
        vbox.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        vbox.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        vbox.setFlexDirection(YogaFlexDirection.COLUMN);
        this.appendChild(vbox);


        this.captionLbl = new LabelView(context);
        captionLbl.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(8));
        captionLbl.applyStyles("label.black");
        vbox.appendChild(this.captionLbl);


        LayoutBox lighSectionSep = new LayoutBox(context);
        lighSectionSep.setHeight(LayoutDimensions.dp(1));
        lighSectionSep.applyStyles(".lightGrayBackground");
        lighSectionSep.setMargin(YogaEdge.BOTTOM, LayoutDimensions.dp(5));
        vbox.appendChild(lighSectionSep);

        LayoutBox valContainer = new LayoutBox(context);
        valContainer.configure(n -> {
            n.setFlexDirection(YogaFlexDirection.ROW);
            n.setMargin(YogaEdge.TOP, LayoutDimensions.dp(10));
            n.setAlignItems(YogaAlign.CENTER);
        });
        vbox.appendChild(valContainer);


        LayoutButton btnMinus = new LayoutButton(getContext());
        valContainer.appendChild(btnMinus.getLayout());
        btnMinus.setCaption("");
        btnMinus.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
        btnMinus.setOnClickListener(v -> {
            final double currentVal = getTemperature();
            // getTemperature returns 0 when there is no reading, so the first press starts at 36.5
            // rather than stepping from zero.
            if (currentVal == 0){
                setTemperature(TEMPERATURE_DEFAULT);
            }
            else {
                setTemperature(currentVal - TEMPERATURE_INTERVAL);
            }
        });


        valField = new LabelView(context);
        valField.applyStyles("label.black.centered");
        valField.setFlex(1);
        valContainer.appendChild(valField);

        LayoutButton btnPlus = new LayoutButton(getContext());
        valContainer.appendChild(btnPlus.getLayout());
        btnPlus.setCaption("");
        btnPlus.applyCaptionStyles("label.icon.iconCamera.bigIcon.colored");
        btnPlus.setOnClickListener(v -> {
            final double currentVal = getTemperature();
            if (currentVal == 0){
                setTemperature(TEMPERATURE_DEFAULT);
            }
            else {
                setTemperature(currentVal + TEMPERATURE_INTERVAL);
            }
        });
    }

    /**
     * A value of 0 is never shown as a number; DecimalFormat uses the default locale, so the
     * replace only turns a dot into a comma where the locale gave a dot.
     */
    private String formatTemperature(double temp) {
        if (temp == 0.0) {
            return "";
        } else {
            DecimalFormat decimalFormat = new DecimalFormat("0.0");
            return decimalFormat.format(temp).replace('.', ',');
        }
    }

    /**
     * Parses the label by turning the comma back into a dot, then rounds to one decimal so
     * repeated 0.1 steps don't build up floating-point error; for example 36.549 becomes
     * Math.round(365.49) / 10 = 36.5.
     */
    private double getTemperature() {
        String value = valField.getTextView().getText().toString();
        if (!value.equals("")) {
            value = value.replace(',', '.');
            double temp = Double.parseDouble(value);
            //Round to the next 0.1
            temp = (double)Math.round(temp * 10) / 10;
            return temp;
        } else {
            return 0;
        }
    }

    /**
     * Display and storage are kept in step here; the only writer of the form value in this view is
     * the in-range branch.
     */
    private void setTemperature(double temp) {
        String tempString;
        // Zero shows the default in the label but stores nothing, so the form stays empty until a
        // real step is taken.
        if (temp == 0) {
            tempString = formatTemperature(TEMPERATURE_DEFAULT);
            valField.setText(tempString);
        } else if (temp < TEMPERATURE_MINIMUM || temp > TEMPERATURE_MAXIMUM) {
            return;
        } else {
            tempString = formatTemperature(temp);
            valField.setText(tempString);

            FormField field = getField();
            if (field != null) {
                // Stored with String.valueOf, so the form holds a dot decimal and full double
                // precision, unlike the one-decimal comma text in the label.
                field.getForm().setValue(field.name, String.valueOf(temp));
            }
        }
    }

    @Override
    public void applyField(boolean withChecks, boolean refreshValues) {
        super.applyField(withChecks, refreshValues);

        final FormField field = getField();
        if (field == null) return;

        this.captionLbl.setText(field.getNiceTitle());
        this.captionLbl.dirty();

        // The stored value is copied into the label unformatted; getTemperature can still parse a
        // dot-decimal value later because the comma replace leaves dots untouched.
        if (refreshValues) {
            if (field.value != null && !field.value.equals("")) {

                Log.d("", "value is not null: " + field.value);
                valField.setText(field.value);
            }
            else {
                Log.d("", "value is null: " + field.value);
                valField.setText("");

            }
        }
    }
}
