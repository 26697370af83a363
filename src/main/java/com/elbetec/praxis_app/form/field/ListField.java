/*
 * Form field for picking entries from a list source, rendered through the list control. Besides
 * the single text value, it keeps a set of selected values and flags for multiple selection and
 * for adding new entries. It also holds titles and placeholder text for the picker, the filter and
 * the add-item input. Setters return the field for chaining, except setValues.
 */
package com.elbetec.praxis_app.form.field;

import com.elbetec.praxis_app.form.control.list.Source;

import java.util.HashSet;
import java.util.Set;

public class ListField extends Field {
    public String listCaption;
    public String listSubcaption;
    public String valueCaption;
    public Set<String> values = new HashSet<String>();
    public Source listSource;
    public Boolean canAdd = false;
    public Boolean isMultiple = false;
    public String pickerTitle = "";
    public String filterTitle = "";
    public String addItemPlaceholder = "";

    public ListField(String name, String value, Boolean canAdd) {
        super(name, value);
        this.canAdd = canAdd;
        this.controlClass = "com.elbetec.praxis_app.form.control.ListControl";
    }

    public ListField addListSource(Source listSource) {
        this.listSource = listSource;
        return this;
    }

    public ListField setAddItemPlaceholder(String addItemPlaceholder) {
        this.addItemPlaceholder = addItemPlaceholder;
        return this;
    }

    public ListField setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
        return this;
    }

    public ListField setListCaptions(String caption, String subcaption) {
        this.listCaption = caption;
        this.listSubcaption = subcaption;

        return this;
    }

    public ListField setMultiple(Boolean isMultiple) {
        this.isMultiple = isMultiple;
        return this;
    }

    public ListField setPickerTitle(String pickerTitle) {
        this.pickerTitle = pickerTitle;
        return this;
    }

    /**
     * The whole set is replaced rather than merged. When a control has been created, the field is
     * re-applied to it so the shown selection follows.
     */
    public void setValues(Set<String> values) {
        this.values = values;
        if(control != null)
            control.setField(this);
    }
}
