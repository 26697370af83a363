package com.elbetec.praxis_app.lzd.aie;

import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.lzd.aie.ui.EventCell;
import com.elbetec.praxis_app.utils.DateHelper;

/**
 * The AIE logbook's entries: the date, the questionnaire (value; "Mb" is the monthly report) and whether it was
 * filled in completely (ivalue 1).
 */
public class EventsAdapter extends com.elbetec.praxis_app.lzd.eczema.EventsAdapter {

    @Override
    protected ListInfo row(Event e) {
        return new ListInfo() {
            @Override
            public View createView(ViewGroup parent) {
                return new EventCell(parent.getContext());
            }

            @Override
            public void setupView(View view) {
                ((EventCell) view).setData(DateHelper.format(e.start, "dd.MM.yyyy"), e.value, e.ivalue == 1);
            }
        };
    }
}
