/*
 * Describes a checkable logbook-type row: createView makes a LogbookTypeCell, and setupView labels
 * it with the string resource for name plus "_logbook_type" and passes checked on to the cell.
 */
package com.elbetec.praxis_app.logbook.listinfos;

import common.StringResources;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.ui.LogbookTypeCell;

public class LogbookTypesListInfo extends ListInfo {

    /**
     * Starts false and is copied into the cell on each setupView call.
     */
    public Boolean checked = false;

    public LogbookTypesListInfo() {
        type = "logbook_type";
    }

    @Override
    public View createView(ViewGroup parent){

        LogbookTypeCell v = new LogbookTypeCell(parent.getContext());
        return v;
    }

    @Override
    public void setupView(View v){

        if(v instanceof LogbookTypeCell) {
            LogbookTypeCell c = (LogbookTypeCell)v;
            // For a name of "pain" the key looked up is "pain_logbook_type".
            c.setText(StringResources.getString(name +"_logbook_type"));
            c.setChecked(checked);
        }
    }
}
