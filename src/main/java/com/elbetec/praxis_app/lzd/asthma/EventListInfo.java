/*
 * Describes one asthma measurement row for the list: date, time-slot text, the reading and its
 * share of the best value. It creates an EventCell for display. When a view is bound, the
 * percentage selects the icon glyph and colour passed to the cell.
 */
package com.elbetec.praxis_app.lzd.asthma;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.lzd.asthma.ui.EventCell;

public class EventListInfo extends ListInfo {
    public String date;
    public String time;
    public float percent;
    public Long event_id;


    public EventListInfo() {
        this.type = "logbook_type";
        this.icon = "\ue5ca";
        this.isClickable = true;
        this.isLongClickable = true;
    }

    @Override
    public View createView(ViewGroup parent) {
        return new EventCell(parent.getContext());
    }

    @Override
    public void setupView(View v) {
        // Views of any other type are left unchanged.
        if(v instanceof EventCell) {
            EventCell ec = (EventCell) v;

            // The name field holds the reading and is shown with an l/min suffix. The percentage
            // is truncated to an int for display.
            String ivalue = this.name + " l/min";
            String percent= ((int) this.percent) + " %";

            String icon = "";
            String color = "#d9453d";
            // Thresholds apply in order: below 50 is red, 50 to 79 is orange, and 80 or more is
            // green, each with its own glyph. For example, 65 is orange and 92 is green.
            if (this.percent >= 50) {
                icon = "\ue820";
                color = "#fd9e49";
            } else {
                icon = "\ue822";
            }

            if (this.percent >= 80) {
                icon = "\ue81e";
                color = "#3ba045";
            }


            // A negative percentage marks a missing best value, so the percentage and icon are
            // blanked on a white background.
            if (this.percent < 0) {
                percent = "";
                icon = "";
                color = "#ffffff";
            }


            ec.setData(date,time,ivalue,percent,icon,color);
        }
    }
}
