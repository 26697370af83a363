/*
 * Describes the list row for adding a logbook: createView builds an AddLogbookCell for the
 * parent's context, and setupView fills such a cell with the string resource named by name and a
 * fixed icon glyph.
 */
package com.elbetec.praxis_app.logbook.listinfos;

import common.StringResources;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.ui.AddLogbookCell;

public class AddLogbookListInfo extends ListInfo {

    public AddLogbookListInfo() {
        type = "add_logbook";
    }

    @Override
    public View createView(ViewGroup parent){

        AddLogbookCell v = new AddLogbookCell(parent.getContext());
        return v;
    }

    @Override
    public void setupView(View v){

        // Views of other classes are left untouched, so a mismatched view is skipped without
        // error.
        if(v instanceof AddLogbookCell) {
            AddLogbookCell c = (AddLogbookCell)v;
            c.setText(StringResources.getString(name));

            c.setIcon("\ue148");
        }
    }
}
