/*
 * Flattens ListInfo rows into Item entries and serves them to an Android list, leaving view
 * creation and filling to each row. The section form inserts a ListInfoSubheader named by each key
 * before that section's rows, in the map's iteration order. getView reuses a recycled view only
 * when its tag matches the row's class and a non-zero recyclableId. It sizes CellWithMargin views
 * to the parent width once that width is known.
 */
package com.elbetec.praxis_app.core.lists;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.core.lists.ui.CellWithMargin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Adapter of ListInfo rows, given as a list or as sections (each section's key is shown as a
 * subheader above its rows).
 */
public class ListAdapter extends BaseAdapter {

    public static class Item {
        public String type;
        public String name;
        public ListInfo element;

        public Item() {
        }

        public Item(ListInfo element) {
            this.element = element;
            this.type = element.type;
            this.name = element.name;
        }
    }

    protected List<Item> flattenedItems = new ArrayList<>();

    public void setItems(List<ListInfo> items) {
        List<Item> list = new ArrayList<>();
        for (ListInfo info : items) {
            list.add(new Item(info));
        }
        // Both setters replace the whole list in one step, but the list shows the new rows only
        // after notifyDataSetChanged is called.
        flattenedItems = list;
    }

    public void setItems(Map<String, List<ListInfo>> sections) {
        List<Item> list = new ArrayList<>();
        // A map {"a": [x, y]} yields subheader a, then x and y: three positions.
        for (Map.Entry<String, List<ListInfo>> section : sections.entrySet()) {
            ListInfoSubheader header = new ListInfoSubheader();
            header.name = section.getKey();
            list.add(new Item(header));
            for (ListInfo info : section.getValue()) {
                list.add(new Item(info));
            }
        }
        flattenedItems = list;
    }

    public ListInfo getListItem(int position) {
        // A position outside the list gives null instead of throwing.
        return position >= 0 && position < flattenedItems.size() ? flattenedItems.get(position).element : null;
    }

    @Override
    public int getCount() {
        return flattenedItems.size();
    }

    @Override
    public Object getItem(int position) {
        return getListItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListInfo info = getListItem(position);
        View view = convertView;
        // a view is reused only by a row of the same class and recyclableId
        String kind = info.getClass().getName() + "#" + info.recyclableId;
        // A recyclableId of 0 is never reused, so such a row always gets a new view. The tag
        // "…ListInfo#3" matches only another plain ListInfo row with id 3.
        if (view == null || info.recyclableId == 0 || !kind.equals(view.getTag())) {
            view = info.createView(parent);
            view.setTag(kind);
        }
        info.setupView(view, parent, this);
        // A width of 0 means the parent has not been laid out yet, so sizing is skipped.
        if (view instanceof CellWithMargin && parent.getWidth() > 0) {
            ((CellWithMargin) view).calcSize(parent.getWidth());
        }
        return view;
    }
}
