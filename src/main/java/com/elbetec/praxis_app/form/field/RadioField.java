/*
 * Radio-button field built on the slider field. It keeps a list of option strings, a flag for
 * using values, and a translate format that defaults to #1#. The constructor's wideControl flag
 * picks the wide radio control instead of the standard one, and the two-argument constructor picks
 * the standard one.
 */
package com.elbetec.praxis_app.form.field;

import java.util.ArrayList;
import java.util.List;

public class RadioField extends SliderField {
    public List<String> source = new ArrayList<String>();
    public Boolean useValues = true;
    public String translateFormat = "#1#";

    public RadioField(String name, String value, Boolean wideControl) {
        super(name, value);
        if(wideControl)
            this.controlClass = "com.elbetec.praxis_app.form.control.WideRadioControl";
        else
            this.controlClass = "com.elbetec.praxis_app.form.control.RadioControl";
    }

    public RadioField(String name, String value) {
        this(name, value, false);
    }

    public RadioField setTranslateFormat(String format) {
        this.translateFormat = format;
        return this;
    }

    public RadioField setUseValues(Boolean useValues) {
        this.useValues = useValues;
        return this;
    }

    @Override
    public RadioField addSource(List<String> source) {
        this.source = source;
        return this;
    }
}
