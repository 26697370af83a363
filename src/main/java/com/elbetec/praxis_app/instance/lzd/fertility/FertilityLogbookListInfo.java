/*
 * Fills one list row for a fertility logbook: when the view is an ItemCell and a logbook is set,
 * it shows the logbook name, patient name, icon and last-entry text, and any other view is left
 * unchanged.
 */
package com.elbetec.praxis_app.instance.lzd.fertility;

import android.view.View;

import com.elbetec.praxis_app.lzd.LZD_ListInfo;
import com.elbetec.praxis_app.services.ItemCell;

public class FertilityLogbookListInfo extends LZD_ListInfo {


    private static String TAG = "FertilityListInfo";

    @Override
    public void setupView(View view) {
        if(view instanceof com.elbetec.praxis_app.services.ItemCell && logbook != null){
            ItemCell listItem = (ItemCell) view;

            listItem.setText(logbook.name);
            listItem.setPatientName(logbook.patientName);
            listItem.setIcon(this.icon);
            listItem.setDate(last_Entry_text);
        }
    }
}
