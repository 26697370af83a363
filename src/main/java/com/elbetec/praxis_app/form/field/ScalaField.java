/*
 * Field for an eleven-step scale from 0 to 10, rendered through the scala control, with a
 * subcaption taken from the constructor's caption argument. Three static lists, filled once when
 * the class loads and shared by all instances, hold description texts, icon glyphs and colors.
 * Each list has eleven entries in the same order as the source options 0 to 10.
 */
package com.elbetec.praxis_app.form.field;

import common.StringResources;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class ScalaField extends SliderField {
    public String subcaption;
    public static List<String> descriptions = new ArrayList<String>();
    public static List<String> icons = new ArrayList<String>();
    public static List<Integer> colors = new ArrayList<Integer>();

    static {
        // Description texts come from string resources st_i_0 to st_i_10.
        descriptions.add(StringResources.get("st_i_0"));
        descriptions.add(StringResources.get("st_i_1"));
        descriptions.add(StringResources.get("st_i_2"));
        descriptions.add(StringResources.get("st_i_3"));
        descriptions.add(StringResources.get("st_i_4"));
        descriptions.add(StringResources.get("st_i_5"));
        descriptions.add(StringResources.get("st_i_6"));
        descriptions.add(StringResources.get("st_i_7"));
        descriptions.add(StringResources.get("st_i_8"));
        descriptions.add(StringResources.get("st_i_9"));
        descriptions.add(StringResources.get("st_i_10"));

        icons.add("\ue82e");
        icons.add("\ue824");
        icons.add("\ue825");
        icons.add("\ue826");
        icons.add("\ue827");
        icons.add("\ue828");
        icons.add("\ue829");
        icons.add("\ue82a");
        icons.add("\ue82b");
        icons.add("\ue82c");
        icons.add("\ue82d");

        // Colors are read as strings from resources st_ic_0 to st_ic_10 and parsed with
        // Color.parseColor. That method throws IllegalArgumentException on a malformed string, so
        // one bad resource makes class initialization fail.
        colors.add(Color.parseColor(StringResources.get("st_ic_0")));
        colors.add(Color.parseColor(StringResources.get("st_ic_1")));
        colors.add(Color.parseColor(StringResources.get("st_ic_2")));
        colors.add(Color.parseColor(StringResources.get("st_ic_3")));
        colors.add(Color.parseColor(StringResources.get("st_ic_4")));
        colors.add(Color.parseColor(StringResources.get("st_ic_5")));
        colors.add(Color.parseColor(StringResources.get("st_ic_6")));
        colors.add(Color.parseColor(StringResources.get("st_ic_7")));
        colors.add(Color.parseColor(StringResources.get("st_ic_8")));
        colors.add(Color.parseColor(StringResources.get("st_ic_9")));
        colors.add(Color.parseColor(StringResources.get("st_ic_10")));
    }

    public ScalaField(String name, String caption, String value) {
        super(name, value);
        // The caption argument becomes the subcaption, not the field's caption, so the main
        // caption still comes from the name-based resource lookup.
        this.subcaption = caption;
        this.controlClass = "com.elbetec.praxis_app.form.control.ScalaControl";

        // A fresh list per instance replaces the inherited default and holds the step values 0
        // through 10 as text.
        this.source = new ArrayList<String>();
        this.source.add("0");
        this.source.add("1");
        this.source.add("2");
        this.source.add("3");
        this.source.add("4");
        this.source.add("5");
        this.source.add("6");
        this.source.add("7");
        this.source.add("8");
        this.source.add("9");
        this.source.add("10");
    }
}
