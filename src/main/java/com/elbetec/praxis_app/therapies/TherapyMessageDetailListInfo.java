/*
 * Row model that pairs a date string with a caption and shows them in a TherapyMessageDetailCell;
 * setupView sets both texts on the cell.
 */
package com.elbetec.praxis_app.therapies;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.therapies.views.TherapyMessageDetailCell;

public class TherapyMessageDetailListInfo extends ListInfo {
    private String date;
    private String caption;

    /**
     * The date arrives already formatted as text, because the notification screen formats it
     * before building this row, so no date handling happens here.
     */
    public TherapyMessageDetailListInfo (String date, String caption) {
        this.date = date;
        this.caption = caption;
        this.type = getClass().getName();
    }

    @Override
    public View createView (ViewGroup container) {
        return new TherapyMessageDetailCell(container.getContext());
    }

    @Override
    public void setupView (View view) {
        if (view instanceof TherapyMessageDetailCell) {
            ((TherapyMessageDetailCell) view).setTexts(date, caption);
        }
    }
}
