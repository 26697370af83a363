package com.elbetec.praxis_app.ui.formrenderer.fields;

import com.elbetec.praxis_app.form.field.ScalaField;

import java.util.Arrays;
import java.util.List;

/**
 * The steps 0 to 10 of the slider scale: the descriptions, icons and colours of ScalaField.
 */
class Details {
    static final List<String> source = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10");
    static final List<String> descriptions = ScalaField.descriptions;
    static final List<String> icons = ScalaField.icons;
    static final List<Integer> colors = ScalaField.colors;
}
