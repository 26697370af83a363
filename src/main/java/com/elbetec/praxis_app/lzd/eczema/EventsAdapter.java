/*
 * Rebuilds every row from the database on each reload, using the logbook's entries that are not
 * marked as deleted locally. With no entries, only a centred placeholder header is shown.
 * Otherwise the logbook's summary row from createLZDListInfo comes first, followed by one row per
 * entry built by row(), which subclasses override to use another cell.
 */
package com.elbetec.praxis_app.lzd.eczema;

import common.StringResources;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.core.lists.HeaderListinfo;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZDListAdapter;
import com.elbetec.praxis_app.lzd.eczema.ui.EventCell;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of a questionnaire logbook, newest first. An eczema row shows the date, the questionnaire (value,
 * shown as "ecz_<value>_btn") and whether it was filled in completely (ivalue 1: check mark on green, else three
 * dots on orange).
 */
public class EventsAdapter extends LZDListAdapter {

    @Override
    public void reload(Logbook logbook) {
        List<ListAdapter.Item> items = new ArrayList<>();
        List<Event> events = DBHolder.getInstance().getDefSession().getEventDao().queryBuilder()
                .where(EventDao.Properties.Logbook_id.eq(logbook.uid), EventDao.Properties.IsLocalDeleted.eq(false))
                .orderDesc(EventDao.Properties.Start).list();
        if (events.isEmpty()) {
            // The placeholder takes the place of the summary row, so an empty logbook never shows
            // a last-entry line.
            items.add(new ListAdapter.Item(new HeaderListinfo(null, StringResources.get("lzd_no_entries")).setCentered()));
        } else {
            ListInfo li = createLZDListInfo(logbook);
            // A logbook type without a factory gets no summary row but still lists its entries.
            if (li != null) {
                items.add(new ListAdapter.Item(li));
            }
        }
        for (Event e : events) {
            items.add(new ListAdapter.Item(row(e)));
        }
        // The whole list is replaced and the view is told, so no rows from an earlier reload
        // remain.
        this.flattenedItems = items;
        notifyDataSetChanged();
    }

    /** The entry's row. */
    protected ListInfo row(Event e) {
        // Only an ivalue of exactly 1 counts as complete; 0 or any other number gets the
        // incomplete style.
        boolean complete = e.ivalue == 1;
        return new ListInfo() {
            @Override
            public View createView(ViewGroup parent) {
                return new EventCell(parent.getContext());
            }

            @Override
            public void setupView(View view) {
                ((EventCell) view).setData(DateHelper.format(e.start, "dd.MM.yyyy"), "ecz_" + e.value + "_btn",
                        complete ? "\u2713" : "\u00b7\u00b7\u00b7", Color.parseColor(complete ? "#36a140" : "#FF6700"));
            }
        };
    }
}
