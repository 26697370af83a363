/*
 * Rebuilds the adapter's rows from one logbook's stored events. The events that are not locally
 * deleted are loaded newest first. Encrypted events are decrypted with the keystore's secure key,
 * restored from JSON and written back. Each event becomes an EventListInfo row, placed under an
 * optional header. The new row list then replaces flattenedItems.
 */
package com.elbetec.praxis_app.lzd.rheuma;

import common.ServiceLocator;
import common.StringResources;
import crypto.Crypto;
import crypto.Crypto.DecryptResult;

import android.util.Log;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.core.lists.HeaderListinfo;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZDListAdapter;
import com.elbetec.praxis_app.lzd.rheuma.activities.AddEventActivity;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.KeystoreService;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.AbstractDao;

public class EventsAdapter extends LZDListAdapter {

    public EventsAdapter() {
        super();
    }

    public void reload(Logbook logbook) {

        // Starts true and flips to false at the first failed decryption. After that, every later
        // encrypted event in this reload is skipped without trying to decrypt it.
        boolean isLogbookEncrypted = true;

        List<ListAdapter.Item> items = new ArrayList<>();
        try {
            AbstractDao eventDao = DBHolder.getInstance().getDefSession().getEventDao();
            // The query keeps events of this logbook whose IsLocalDeleted is false and sorts them
            // by Start, descending.
            List<Event> events = eventDao
                    .queryBuilder()
                    .where(EventDao.Properties.Logbook_id.eq(logbook.uid), EventDao.Properties.IsLocalDeleted.eq(Boolean.FALSE))
                    .orderDesc(EventDao.Properties.Start)
                    .list();

            // With no matching events, the list shows a single centred "no events" header instead
            // of rows.
            if (events.size() == 0) {
                HeaderListinfo header = new HeaderListinfo(null, StringResources.getString("lzd_rheuma_no_events")).setCentered();

                items.add(new ListAdapter.Item(header));
            } else {
                // createLZDListInfo may return null. In that case the rows are shown without a
                // header.
                ListInfo headerInfo = createLZDListInfo(logbook);
                if (headerInfo != null) {
                    items.add(new ListAdapter.Item(headerInfo));
                }
                // The key is read once before the loop and reused for every encrypted event.
                byte[] key = ServiceLocator.getInstance().get(KeystoreService.class).secureKey;
                for (final Event event : events) {
                    if (event.typ.equals("encrypted")) {
                        if (!isLogbookEncrypted) {
                            continue;
                        } else {
                            // the decrypted payload is the JSON that Event.restoreFromJSON() expects
                            DecryptResult result =
                                    Crypto.decrypt(event.comment, key);

                            if(result == null) {
                                // decryption failed: skip all remaining encrypted events
                                isLogbookEncrypted = false;
                                continue;
                            } else {
                                // This overwrites the event's fields with the decrypted payload.
                                event.restoreFromJSON(result.getData());

                                // This persists the restored fields to the database.
                                eventDao.save( event );
                            }
                        }
                    }

                    Log.d("rheuma_lzd:", event.value);
                    EventListInfo info = new EventListInfo();
                    // Start is formatted as day.month.year in the device's default time zone.
                    info.date = DateHelper.format(event.start, "dd.MM.yyyy", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
                    // The intValue() call drops any fraction, so an rvalue of 2.0 looks up key 2
                    // in durationSource.
                    info.duration = AddEventActivity.durationSource.get(event.rvalue.intValue());
                    // The intensity is later used in EventListInfo to pick the row's colour and
                    // icon.
                    info.intensity = event.ivalue.intValue();
                    info.event_id = event.uid;
                    items.add(new ListAdapter.Item(info));
                }
            }
        } catch (Exception e) {
            // Any exception from the query, decryption or lookups stops the loop. The rows built
            // up to that point are still published below.
            e.printStackTrace();
        }

        // The whole row list is replaced, even after an exception, and the view is then told to
        // redraw.
        this.flattenedItems = items;
        this.notifyDataSetChanged();
    }
}
