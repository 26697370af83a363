// Stand-in for de.monks.libs.forms.FormField (the maker's forms library, outside code that can't be had here): one
// field of a Form2 with its value and its checks. A required field must not be empty; a number field must hold a
// whole number, within its min and max properties when it has them.
package de.monks.libs.forms;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormField {
    public String name = "";
    public String type = "";
    public String control = "";
    public String title = "";
    public String subtitle = "";
    public String value = "";
    /** Template of a fill-in text. */
    public String text = "";
    /** Units of a duration picker. */
    public String mode = "";
    /** Minute step of a duration picker. */
    public int resolution = 1;
    /** The attributes the field was declared with. */
    public Map<String, String> properties = new HashMap<>();
    public boolean required;
    public boolean disabled;
    /** Shows the value but takes no input. */
    public boolean locked;
    /** Holds no value (captions, texts). */
    public boolean noValue;
    public boolean exportDisabled;
    /** Error keys of the last check. */
    public List<String> errors = new ArrayList<>();

    Form2 form;

    public Form2 getForm() {
        return form;
    }

    public String getNiceTitle() {
        return title.isEmpty() ? name : title;
    }

    public String getNiceHint() {
        String hint = properties.get("hint");
        return hint != null ? hint : "";
    }

    /** Checks the value; the errors stay in errors. */
    public boolean isValid() {
        errors.clear();
        if (noValue || disabled) return true;
        if (value.trim().isEmpty()) {
            if (required) errors.add("is_empty");
        } else if (type.equals("number")) {
            try {
                long n = Long.parseLong(value.trim());
                if (properties.containsKey("min") && n < Long.parseLong(properties.get("min"))
                        || properties.containsKey("max") && n > Long.parseLong(properties.get("max"))) {
                    errors.add("out_of_range");
                }
            } catch (NumberFormatException e) {
                errors.add("not_an_integer");
            }
        }
        return errors.isEmpty();
    }

    /** The first error as a text for the user, or "" when there is none. */
    public String getFirstNiceError() {
        if (errors.isEmpty()) return "";
        switch (errors.get(0)) {
            case "is_empty":
                return "Bitte ausfüllen.";
            case "not_an_integer":
                return "Bitte eine ganze Zahl eingeben.";
            default:
                return "Bitte einen Wert von " + properties.get("min") + " bis " + properties.get("max") + " eingeben.";
        }
    }
}
