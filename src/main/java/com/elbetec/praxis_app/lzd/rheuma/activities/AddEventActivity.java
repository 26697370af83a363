package com.elbetec.praxis_app.lzd.rheuma.activities;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.lzd.rheuma.locationspicker.RheumaPickerField;
import com.elbetec.praxis_app.lzd.rheuma.locationspicker.RheumaPickerValidator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a rheuma entry: the headache entry's fields plus the affected joints, picked on the body overview and
 * the hands. The comment keeps the joints' codes and the note as JSON ("joints", "comment").
 */
public class AddEventActivity extends com.elbetec.praxis_app.lzd.headache.activities.AddEventActivity {

    private final RheumaPickerField joints = new RheumaPickerField("joints", "");

    @Override
    protected void addFields(Form form) {
        form.addField(joints.addValidator(new RheumaPickerValidator()));
    }

    @Override
    protected String comment() {
        try {
            return new JSONObject().put("joints", new JSONArray(joints.values)).put("comment", comment.value).toString();
        } catch (JSONException e) {
            return comment.value;
        }
    }
}
