/*
 * Form field whose value is a set of location strings, shown by RheumaPickerControl.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import com.elbetec.praxis_app.form.control.Control;
import com.elbetec.praxis_app.form.field.Field;

import java.util.HashSet;
import java.util.Set;

public class RheumaPickerField extends Field {
    public Set<String> values = new HashSet<>();
    public RheumaPickerField(String name, String caption) {
        super(name, caption);
        this.controlClass = "com.elbetec.praxis_app.lzd.rheuma.locationspicker.RheumaPickerControl";
    }
    /**
     * Swaps in the new set and refreshes an attached control so its count label updates.
     */
    public RheumaPickerField setValues(Set<String> vals) {
        values = vals;
        if (control != null) control.setField(this);
        return this;
    }
}
