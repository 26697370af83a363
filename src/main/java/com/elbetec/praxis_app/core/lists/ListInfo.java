package com.elbetec.praxis_app.core.lists;

import common.StringResources;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.elbetec.praxis_app.services.ItemCell;
import com.elbetec.praxis_app.services.ServiceListItem;
import com.elbetec.praxis_app.utils.Utils;

/**
 * One row of a list: by default an ItemCell with the icon and the text under the string key name
 * (or name itself). A row made by a ServiceListItem names its class in classname.
 */
public class ListInfo {
    public String type;
    public String name;
    public String icon;
    /** The section of the row: a string key. */
    public String group;
    public String classname;
    /** Rows with the same non-zero id may reuse each other's views. */
    public int recyclableId = 0;
    public boolean isClickable = true;
    public boolean isLongClickable = false;

    public View createView(ViewGroup parent) {
        return new ItemCell(parent.getContext());
    }

    public void setupView(View view) {
        if (view instanceof ItemCell) {
            ItemCell cell = (ItemCell) view;
            cell.setIcon(icon);
            cell.setText(StringResources.get(name));
            cell.setArrow(isClickable);
        }
    }

    public void setupView(View view, ViewGroup parent, BaseAdapter adapter) {
        setupView(view);
    }

    /** A new instance of the service that made this row. */
    public ServiceListItem getServiceListItem() {
        return (ServiceListItem) Utils.newInstance(classname);
    }
}
