/*
 * Describes one checkable list entry and draws it: createView makes a CheckableCell, and setupView
 * fills it with the entry's name and shows the icon when the entry is checked.
 */
package com.elbetec.praxis_app.form.control.list;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;

public class CheckableListInfo extends ListInfo
{
    public String key;
    public boolean checked = false;

    public CheckableListInfo() {
        isClickable = true;
        isLongClickable = true;
    }

    /**
     * insId is stored as key, and insName fills the base entry's name.
     */
    public CheckableListInfo(String insName, String insId, boolean check) {
        this();

        name = insName;
        key = insId;
        checked = check;
    }

    @Override
    public View createView(ViewGroup parent) {
        return new CheckableCell(parent.getContext());
    }

    @Override
    public void setupView(View view)
    {
        // Views of any other type are left untouched.
        if(view instanceof CheckableCell)
        {
            CheckableCell cell = (CheckableCell)view;
            cell.setName(name);
            cell.markActive(checked);
        }
    }
}
