/*
 * Describes a long-clickable logbook row shown as an ItemCell: setupView sets name as its text,
 * patient_name in the cell's date slot, an arrow and the icon.
 */
package com.elbetec.praxis_app.logbook.listinfos;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.services.ItemCell;

public class LogbookListInfo extends ListInfo {

    /**
     * Shown where ItemCell expects a date, since this row has no date of its own.
     */
    public String patient_name;

    public LogbookListInfo() {
        type = "logbook";
        isLongClickable = true;
    }


    @Override
    public View createView(ViewGroup parent){

        ItemCell v = new ItemCell(parent.getContext());
        return v;
    }

    @Override
    public void setupView(View v){

        if(v instanceof ItemCell) {
            ItemCell c = (ItemCell)v;
            c.setText(name);
            c.setDate(patient_name);

            c.setArrow(true);
            c.setIcon(icon);
        }
    }

}
