/*
 * Base form field: a named text value with caption, placeholder, enabled flag and validators, plus
 * fluent setters. createViews reflectively builds the control named by controlClass, possibly a
 * layout-specific variant, and keeps it on the field. isValid reports the first validator failure
 * as an Errors record.
 */
package com.elbetec.praxis_app.form.field;

import common.StringResources;

import android.content.Context;
import android.util.Log;

import com.elbetec.praxis_app.form.Form;
import com.elbetec.praxis_app.form.control.Control;
import com.elbetec.praxis_app.form.validator.Validator;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public class Field {
    private static final String TAG = "Form.Field";

    public String name = "";
    public String value = "";
    public String value1 = "";
    public String caption;
    public String placeholder;
    /**
     * Fully qualified class name that createViews loads; each subclass constructor overwrites it.
     */
    public String controlClass = "com.elbetec.praxis_app.form.control.Control";
    private List<Validator> validators = new ArrayList<Validator>();
    /**
     * Set by the button, caption and spacer fields, which carry no user value.
     */
    public Boolean noValue = false;
    public Integer captionWidth = 150;
    public Control control;
    public Boolean enabled = true;

    public Field(String name, String value, String value1) {
        this.name = name;
        this.value = value;
        this.value1 = value1;
    }

    public Field(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public Control createViews(Context context) {
        return createViews(context, null);
    }

    public Control createViews(Context context, String layout) {
        Class<?> clazz = null;

        String className = this.controlClass;
        // With layout compact, a.b.form.control.StringControl becomes
        // a.b.form.compact.StringControl. If that class is absent, the plain controlClass is
        // loaded instead.
        if(layout != null)
            className = className.replace(".form.control.", ".form." + layout + ".");
        try {
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            try {
                clazz = Class.forName(this.controlClass);
            } catch (ClassNotFoundException f) {
                Log.e(TAG, "no control class found");
            }
        }

        if (clazz != null) {
            try {
                // The control needs a public constructor taking only a Context. A construction
                // failure is printed and, like a missing class, yields null.
                Constructor<?> cons = clazz.getConstructor(Context.class);
                // Subclasses later call setField on this stored control to refresh it after their
                // values change.
                this.control = (Control) cons.newInstance(context);
                return this.control;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }

    public Field addValidator(Validator validator) {
        this.validators.add(validator);
        return this;
    }

    public String getCaption() {
        // An unset caption comes from string resources keyed nform_ plus the name, e.g.
        // nform_email for field email. An unset placeholder uses the same key with _hint appended.
        if (this.caption == null) {
            return StringResources.get("nform_" + this.name);
        }
        return this.caption;
    }

    public Boolean getEnabled() {
        return this.enabled;
    }

    public String getPlaceholder() {
        if (this.placeholder == null) {
            return StringResources.get("nform_" + this.name + "_hint");
        }
        return this.placeholder;
    }

    public String getValue() {
        return this.value;
    }

    public Errors isValid(Form form) {
        Errors retErrors = null;

        // Validators run in insertion order and the first non-null message stops the loop, so at
        // most one error is reported; a null result means valid.
        for (Validator validator : this.validators) {
            String err = validator.isValid(this, form);
            if (err != null) {
                retErrors = new Errors();
                retErrors.message = err;
                retErrors.fieldName = this.name;
                retErrors.caption = this.getCaption();
                retErrors.placeholder = this.getPlaceholder();
                break;
            }
        }

        return retErrors;
    }

    public Field removeValidator(Validator validator) {
        this.validators.remove(validator);
        return this;
    }

    public Field setCaption(String caption) {
        this.caption = caption;
        return this;
    }

    public Field setCaptionWidth(Integer width) {
        this.captionWidth = width;
        return this;
    }

    public Field setControlClass(String clazz) {
        this.controlClass = clazz;
        return this;
    }

    public Field setEnabled(Boolean enabled) {
        this.enabled = enabled;
        return this;
    }

    public Field setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public Field setValue(String value) {
        this.value = value;
        return this;
    }
}
