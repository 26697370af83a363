/*
 * Field rendered through the slider control, holding a list of option strings that addSource
 * replaces as a whole before returning the field for chaining.
 */
package com.elbetec.praxis_app.form.field;

import java.util.ArrayList;
import java.util.List;

public class SliderField extends Field {
    public List<String> source = new ArrayList<String>();

    public SliderField(String name, String value) {
        super(name, value);
        this.controlClass = "com.elbetec.praxis_app.form.control.SliderControl";
    }

    public SliderField addSource(List<String> source) {
        this.source = source;
        return this;
    }
}
