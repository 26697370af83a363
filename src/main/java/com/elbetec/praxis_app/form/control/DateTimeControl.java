/*
 * Shows a form field as one row, with its caption on the left and its value as text in a fixed
 * 150dp label on the right, and lets the user change a date-and-time field through a picker
 * dialog. createUI builds the row and wires the click on the value label. setField must run after
 * it, because it writes into the labels that createUI creates. A chosen date goes to the field
 * through DateTimeField.setDate.
 */
package com.elbetec.praxis_app.form.control;

import datepicker.DatePickerDialog;

import android.content.Context;
import android.util.Log;
import android.view.View;

import com.facebook.yoga.YogaAlign;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.YogaFlexDirection;
import com.elbetec.praxis_app.form.field.DateTimeField;
import com.elbetec.praxis_app.form.field.Field;

import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import de.monks.libs.layout.StyleSheet;

import java.util.Date;

public class DateTimeControl extends Control{
    private static final String TAG = "TimeDateControl:";
    private LabelView dateTimeLbl;
    private LabelView captionLbl;
    public DateTimeControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();

        LayoutBox layout = getLayout();
        layout.setPadding(YogaEdge.HORIZONTAL, LayoutDimensions.dp(16));
        layout.setPadding(YogaEdge.VERTICAL, LayoutDimensions.dp(10));
        layout.setFlexDirection(YogaFlexDirection.ROW);
        layout.setAlignItems(YogaAlign.CENTER);
        layout.setMinHeight(LayoutDimensions.dp(50));
        captionLbl = new LabelView(getContext());
        // The caption takes all the width left beside the fixed 150dp value label, with a 10dp gap
        // to it.
        captionLbl.setFlex(1f);
        captionLbl.setMargin(YogaEdge.RIGHT,LayoutDimensions.dp(10));
        captionLbl.applyStyles("label.black");
        layout.appendChild(captionLbl);

        dateTimeLbl = new LabelView(getContext());
        dateTimeLbl.applyStyles("label.alignRight");
        dateTimeLbl.setWidth(LayoutDimensions.dp(150));
        layout.appendChild(dateTimeLbl);
        dateTimeLbl.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field is read when the click happens, so the dialog works on the field bound
                // most recently; for any other field type the click does nothing.
                if (field instanceof DateTimeField) {
                    // Read once per click and held in a final local, so the picker opens on the
                    // date the field had when the dialog was opened.
                    final Date startDate = ((DateTimeField) field).getDate();
                    Log.d(TAG,"startDate: "+startDate);
                    // The picker's main color is the color property of the stylesheet's .colored
                    // rule.
                    int color = StyleSheet.getInstance().getColor(".colored","color");
                    // The picker offers year, month, day of month, hour and minute in 24-hour
                    // form, titled with the field's caption member, whereas setField labels the
                    // row with getCaption().
                    new DatePickerDialog.Builder(view.getContext())
                            .displayYears(true)
                            .displayMinutes(true)
                            .displayMonth(true)
                            .displayDays(true)
                            .displayAmPm(false)
                            .displayDaysOfMonth(true)
                            .displayHours(true)
                            .mainColor(color)
                            .title(field.caption)
                            .displayListener(pickerPlus -> pickerPlus.setDefaultDate(startDate))
                            .listener(date -> {
                                Log.d(TAG,"got date: "+date);
                                ((DateTimeField) field).setDate(date,true);
                            }).display();
                }
            }
        });
    }

    @Override
    public void setField(Field field) {
        super.setField(field);

        captionLbl.setText(field.getCaption());
        dateTimeLbl.setText(this.field.value);


    }
}
