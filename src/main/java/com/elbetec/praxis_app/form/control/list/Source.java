/*
 * Base type for list data sources: it holds the header caption, the separator and a weak link to
 * the picker, and its methods are empty defaults that StringsSource and other subclasses override.
 * getSerializedSource joins getData with splitSeparator, so ["A","B"] with "|" gives "A|B".
 * SourceAdapter iterates getDataMap, so a subclass used there must return a map rather than the
 * default null.
 */
package com.elbetec.praxis_app.form.control.list;

import android.text.TextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Source {
    public String caption;
    public String subcaption;
    public Boolean serializable = true;
    public WeakReference<ListVariantsActivity> activity;
    public String splitSeparator = "|";
    public String prefix = "";


    public void setSplitSeparator(String separator) {
        splitSeparator = separator;
    }

    public List<String> getData() {
        return new ArrayList<>();
    }

    public int getCount(){
        return 0;
    };

    public String getSerializedSource() {
        return TextUtils.join(splitSeparator, getData());
    }

    public void addItems(List<String> items){}

    public void addItem(String item){}

    public void removeItem(String item){}

    public void refreshSource(){
    }


    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public Map<String, String> getDataMap() {
        return null;
    };


    public void doFilter(String filterTxt) {}
}
