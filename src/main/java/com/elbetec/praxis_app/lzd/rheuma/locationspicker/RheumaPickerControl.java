/*
 * List row that summarizes a RheumaPickerField's selection and opens HomoDotsActivity to edit it.
 * A tap sends the current set as JSON under values and the field name under field, with request
 * code 2. setField shows the caption and a count of the selected entries.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.elbetec.praxis_app.form.control.ListControl;
import com.elbetec.praxis_app.form.field.Field;

import com.google.gson.Gson;

public class RheumaPickerControl extends ListControl {

    public RheumaPickerControl(Context context) {
        super(context);
    }

    @Override
    protected void createUI() {
        super.createUI();
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (field instanceof RheumaPickerField) {
                    Log.d("AddEventRheuma", "click!");
                    RheumaPickerField f = (RheumaPickerField) field;

                    // The control's context must be an Activity, since it is cast to one to launch
                    // for a result.
                    Intent i = new Intent(getContext(), HomoDotsActivity.class);
                    Gson gson = new Gson();
                    i.putExtra("values", gson.toJson(f.values));
                    i.putExtra("field", f.name);
                    ((Activity) getContext()).startActivityForResult(i, 2);
                }
            }
        });
    }

    @Override
    public void setField(Field field) {
        super.setField(field);
        String caption = field.getCaption();
        captionLbl.setText(caption);
        valueLbl.setText(this.field.value);
        Log.d("RheumaPickerControl: ", this.field.value);

        // The count replaces the raw value text: 0 shows the placeholder, 1 shows the singular
        // label, and 3 shows "3 Gelenke".
        if (this.field instanceof RheumaPickerField) {
            RheumaPickerField f = (RheumaPickerField) this.field;
            int size = f.values.size();
            if (size == 0) {
                valueLbl.setText(f.getPlaceholder());
            }else if (size == 1) {
                valueLbl.setText("1 Gelenk");
            }else{
                valueLbl.setText(size + " Gelenke");
            }
        }
    }


}
