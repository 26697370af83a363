/*
 * Turns a Source into list rows: an optional header, one checkable row per getDataMap entry, an
 * optional input row for adding, and for an empty InsurancesSource a "no result" header. The
 * selection is a set of keys that is either replaced (single mode) or toggled (multiple mode).
 * Every change rebuilds all rows through notifyDataSetChanged, so listSource must be set before
 * any call.
 */
package com.elbetec.praxis_app.form.control.list;

import common.StringResources;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.HeaderListinfo;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SourceAdapter extends ListAdapter {

    public Boolean canAdd = false;
    public boolean isFocused = false;
    public String addFieldPlaceHolder = "";
    public Boolean isMultiple = false;
    /**
     * setCurrents replaces this with the caller's own set object, so later toggles change that
     * set, and getSelectedValues returns it.
     */
    private Set<String> currents = new HashSet<>();
    public Source listSource;


    /**
     * Comparing the counts before and after means a refresh happens only when the source actually
     * grew; a duplicate that the source ignores leaves the count unchanged and triggers no
     * refresh.
     */
    public void addItem(String key){
        int itemsCount = listSource.getCount();
        listSource.addItem(key);
        int newItemsCount2 = listSource.getCount();
        Log.d("SourceList", listSource.getSerializedSource());
        if(itemsCount != newItemsCount2){
            Log.d("SourceList", "new item");
            notifyDataSetChanged();
        }
    }


    public Set<String> getSelectedValues(){
        return currents;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = super.getView(position, convertView, parent);
        // While isFocused is set, an input cell asks for focus each time it is bound during a
        // rebuild.
        if(view instanceof InputCell && isFocused){
            ((InputCell)view).makeFocus();
        }
        return view;
    }


    /**
     * Rows are rebuilt from scratch on every call: each map entry yields a row with the value as
     * caption and the key as key, checked when the key is in currents.
     */
    @Override
    public void notifyDataSetChanged() {
        ArrayList<ListInfo> dataItems = new ArrayList<>();
        if(this.listSource.caption != null){
            ListInfo headerLi = new HeaderListinfo(listSource.caption, listSource.subcaption);
            headerLi.type = "header";
            dataItems.add(headerLi);
        }
        for (Map.Entry<String, String> entry : listSource.getDataMap().entrySet()) {
            Log.d("SourceList", "adding new item: "+entry.getKey());
            ListInfo li = new CheckableListInfo(entry.getValue(),  entry.getKey(), currents.contains(entry.getKey()));
            li.type = "item";
            dataItems.add(li);
        }

        if(canAdd){
            InputListInfo inputListInfo = new InputListInfo();
            inputListInfo.adapter =  new WeakReference<>(this);
            inputListInfo.recyclableId  = 100500;
            inputListInfo.type = "input";
            inputListInfo.fieldPlaceholder = addFieldPlaceHolder;
            dataItems.add(inputListInfo);
        }

        // This header is appended after any other rows when an insurance source has no entries.
        if(listSource instanceof InsurancesSource && listSource.getDataMap().entrySet().size() == 0)
        {
            ListInfo headerLi =  new HeaderListinfo(StringResources.getString("no_result"), StringResources.getString("no_insurance_found"));
            headerLi.type = "header";
            dataItems.add(headerLi);
        }

        setItems(dataItems);
        super.notifyDataSetChanged();
    }

    public void removeItem(String value) {
        listSource.removeItem(value);
        notifyDataSetChanged();
    }


    /**
     * In multiple mode, starting from {A}, setCurrent("A") gives {} and setCurrent("B") gives
     * {A,B}; single mode always leaves exactly the one given key.
     */
    public void setCurrent(String value) {
        if(isMultiple){
            if(currents.contains(value)){
                currents.remove(value);
            }else{
                currents.add(value);
            }
        }else {
            currents.clear();
            currents.add(value);
        }
        notifyDataSetChanged();
    }

    public void setCurrents(Set<String> currents){
        this.currents = currents;
        notifyDataSetChanged();
    }


    public void setListSource(Source source) {
        this.listSource = source;
    }
}
