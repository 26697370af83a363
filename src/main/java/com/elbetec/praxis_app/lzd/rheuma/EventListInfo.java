/*
 * A list row for one logbook event, holding its date, duration text and intensity. The row is
 * drawn as an EventCell whose colour and icon are both looked up from ScalaField by the intensity.
 */
package com.elbetec.praxis_app.lzd.rheuma;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.form.field.ScalaField;
import com.elbetec.praxis_app.lzd.eczema.ui.EventCell;

public class EventListInfo extends ListInfo {
    public Long event_id;
    public String date;
    public String duration;
    public int intensity;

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
    public void setupView(View view) {
        // Only EventCell views are filled. Any other view type passed in is left unchanged.
        if (view instanceof EventCell) {
            EventCell cell = (EventCell) view;
            // The intensity is used as the lookup key into both ScalaField tables, so it must be a
            // key those tables contain.
            int color = ScalaField.colors.get(intensity);
            String icon = ScalaField.icons.get(intensity);
            cell.setData(date, duration, icon,color);
        }
    }
}
