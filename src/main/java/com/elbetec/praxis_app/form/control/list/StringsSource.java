/*
 * A Source over plain strings, where each string is both key and caption. backupSource keeps the
 * full list and source the currently shown, filtered list: filtering rebuilds source from
 * backupSource, while adds and removes update both. getData returns backupSource, so an active
 * filter does not shrink the serialized list returned to the caller.
 */
package com.elbetec.praxis_app.form.control.list;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StringsSource extends Source {

    private List<String> source = new ArrayList<>();
    private List<String> backupSource = new ArrayList<>();

    /**
     * The given list itself becomes the visible list, while backupSource is a separate copy.
     */
    public StringsSource(List<String> source) {
        this.source = source;
        this.backupSource = new ArrayList<>(source);
    }

    @Override
    public List<String> getData(){
        return backupSource;
    }


    @Override
    public int getCount() {
        return this.source.size();
    }

    /**
     * A LinkedHashMap keeps the list order; equal strings collapse into a single row.
     */
    @Override
    public Map<String, String> getDataMap() {
        Map<String, String> map = new LinkedHashMap<>();
        for (String value : this.source) {
            map.put(value, value);
        }
        return map;
    }

    @Override
    public void addItems(List<String> source) {
        this.source = source;
        this.backupSource = new ArrayList<>(source);
    }

    @Override
    public void addItem(String item) {
        // Duplicate check runs on the full list, so a value hidden by the current filter is not
        // added a second time.
        if(!this.backupSource.contains(item)) {
            this.source.add(item);
            this.backupSource.add(item);
        }
    }

    @Override
    public void removeItem(String item) {
        this.source.remove(item);
        this.backupSource.remove(item);
    }

    /**
     * Text is lowercased with the German locale and split on runs of slashes, commas and spaces,
     * and an item is kept when it contains every part. For example, "ber, mitte" keeps "Berlin
     * Mitte" but not "Berlin". Empty text splits to [""], which every string contains, so all
     * non-empty items show again.
     */
    @Override
    public void doFilter(String filterTxt) {
        // With an empty full list there is nothing to filter, and source is left as it is.
        if (this.backupSource.isEmpty()) return;
        List<String> newList = new ArrayList<>();

        filterTxt = filterTxt.trim().toLowerCase(Locale.GERMANY);
        String[] filterArr = filterTxt.split("[/, ]+");
        for(String item: this.backupSource){
            if(item.isEmpty() )continue;
            String lowerItem = item.toLowerCase(Locale.GERMANY);
            boolean found = true;
            for(String f : filterArr){
                if(!lowerItem.contains(f)){
                    found = false;
                    break;
                }
            }
            if(found){
                newList.add(item);
            }
        }
        this.source = newList;
    }
}
