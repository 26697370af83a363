/*
 * Form field holding a set of selected location strings and a mirrored flag, rendered by
 * RheumaHandControl.
 */
package com.elbetec.praxis_app.lzd.rheuma.locationspicker;

import com.elbetec.praxis_app.form.control.Control;
import com.elbetec.praxis_app.form.field.Field;

import java.util.HashSet;
import java.util.Set;

public class RheumaHandField extends Field {
    public Set<String> values = new HashSet<>();
    public boolean mirrored;
    public RheumaHandField(String name, boolean mirrored){
        super(name, "");
        this.mirrored = mirrored;
        this.controlClass = "com.elbetec.praxis_app.lzd.rheuma.locationspicker.RheumaHandControl";
    }
    /**
     * Replaces the set reference and, once a control is attached, binds it again so the view draws
     * and edits the new set.
     */
    public RheumaHandField setValues(Set<String> vals) {
        this.values = vals;
        if (control != null) control.setField(this);

       return this;
    }
}
