package com.elbetec.praxis_app.form;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.elbetec.praxis_app.form.control.Control;
import com.elbetec.praxis_app.form.field.Errors;
import com.elbetec.praxis_app.form.field.Field;
import com.elbetec.praxis_app.form.field.ListField;
import com.elbetec.praxis_app.lzd.rheuma.locationspicker.RheumaPickerField;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

/**
 * A form built in code: its fields in order, their controls (made by Field.createViews) and the
 * errors of the last validate(), each shown under its field.
 */
public class Form {
    /**
     * The variant control package ("whitefields") handed to Field.createViews, or null.
     */
    public String layout;
    private final List<Field> fields = new ArrayList<>();
    private boolean valid = true;
    private final Map<String, LabelView> errorLbls = new HashMap<>();

    public Form addField(Field field) {
        fields.add(field);
        return this;
    }

    public Field getField(String name) {
        for (Field field : fields) {
            if (field.name.equals(name)) return field;
        }
        return null;
    }

    /**
     * One box holding each field's control with an error line below it.
     */
    public LayoutBox createYlayouts(Context context) {
        LayoutBox box = new LayoutBox(context);
        for (Field field : fields) {
            Control control = field.createViews(context, layout);
            if (control == null) continue;
            control.setField(field);
            box.appendChild(control.getLayout());
            LabelView errorLbl = new LabelView(context);
            errorLbl.applyStyles("label.small.red");
            errorLbl.hide();
            box.appendChild(errorLbl);
            errorLbls.put(field.name, errorLbl);
        }
        return box;
    }

    /**
     * Runs every field's validators; each field's first error key is shown, as text, under it.
     */
    public void validate() {
        valid = true;
        for (Field field : fields) {
            Errors err = field.isValid(this);
            LabelView errorLbl = errorLbls.get(field.name);
            if (err != null) valid = false;
            if (errorLbl == null) continue;
            if (err != null) {
                errorLbl.setText(StringResources.getString(err.message));
                errorLbl.show();
            } else {
                errorLbl.hide();
            }
        }
    }

    public boolean isValid() {
        return valid;
    }

    /**
     * Takes the answer of a picker that a field's control started: ListVariantsActivity
     * (request 1) and HomoDotsActivity (request 2). Returns whether a field took it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null) return false;
        Field field = getField(data.getStringExtra("field"));
        String values = data.getStringExtra("values");
        Set<String> set = values == null ? null : new Gson().fromJson(values, new TypeToken<HashSet<String>>() {}.getType());
        if (requestCode == 1 && resultCode == Activity.RESULT_FIRST_USER && field instanceof ListField) {
            ListField listField = (ListField) field;
            String updated = data.getStringExtra("updatedlist");
            if (updated != null && listField.listSource != null) {
                listField.listSource.addItems(new ArrayList<>(Arrays.asList(
                        TextUtils.split(updated, Pattern.quote(listField.listSource.splitSeparator)))));
            }
            if (data.hasExtra("value")) {
                listField.value = data.getStringExtra("value");
                listField.valueCaption = data.getStringExtra("caption");
            }
            if (set != null) {
                listField.setValues(set);
            } else if (listField.control != null) {
                listField.control.setField(listField);
            }
            return true;
        }
        if (requestCode == 2 && resultCode == 2 && field instanceof RheumaPickerField && set != null) {
            ((RheumaPickerField) field).setValues(set);
            return true;
        }
        return false;
    }
}
