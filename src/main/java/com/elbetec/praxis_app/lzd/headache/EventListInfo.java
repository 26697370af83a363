/*
 * Holds one logged headache event for the list and renders it into an EventCell. The adapter fills
 * the public fields, and setupView maps the intensity to an icon and a colour before it hands
 * everything to the cell.
 */
package com.elbetec.praxis_app.lzd.headache;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.form.field.ScalaField;
import com.elbetec.praxis_app.lzd.eczema.ui.EventCell;

public class EventListInfo extends ListInfo {
	public Long event_id;
	public String date;
	public int intensity;
    /**
     * Used as a string-resource key, which EventCell resolves into the displayed text.
     */
    public String duration;


	public EventListInfo() {
		super();
		type = "logbook_type";
        icon = "";
        isClickable = true;
        isLongClickable = true;
	}

    @Override
    public View createView(ViewGroup parent) {
        return new EventCell(parent.getContext());
    }

    /**
     * Views that are not an EventCell are left unchanged. Intensity selects both the colour and
     * the icon from ScalaField, so both lookups must cover the same intensity values.
     */
    @Override
    public void setupView(View view) {
        if (view instanceof EventCell) {
            EventCell ec = (EventCell)view;

            int intColor = ScalaField.colors.get(intensity);
            String sIcon = ScalaField.icons.get(intensity);
            ec.setData(date, duration, sIcon, intColor);
        }
    }// setupView

}
