/*
 * Loads a logbook's asthma events from the greenDAO database and turns them into list rows for the
 * adapter. reload fetches the regular events and the "best_value" records, both newest first.
 * Encrypted events are decrypted and saved back, and each shown event gets a percentage of the
 * best value in effect at its start time. getBestValue and getLastBestValue read the bestValues
 * list that reload replaces, and they depend on its newest-first order.
 */
package com.elbetec.praxis_app.lzd.asthma;

import org.greenrobot.greendao.query.QueryBuilder;

import common.ServiceLocator;
import common.StringResources;

import android.util.Log;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.core.lists.HeaderListinfo;
import com.elbetec.praxis_app.core.lists.ListAdapter;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZDListAdapter;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.KeystoreService;

import crypto.Crypto;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.AbstractDao;

public class EventsAdapter extends LZDListAdapter {
    private final static String TAG = "lbs: asthma:";

    /**
     * Filled by reload in descending start order. Until then it is empty, so both getters return
     * -1.
     */
    public List<Event> bestValues = new ArrayList<>();

    /**
     * Scans newest first and returns the first best value whose start is not after the given date,
     * which is the one in effect then. With best values 400 on day 10 and 350 on day 1, a day-5
     * date yields 350 and a date before day 1 yields -1.
     */
    public long getBestValue(Date date) {
        for(Event event : bestValues) {
            if (event.start.getTime() <= date.getTime()) {
                return event.ivalue;
            }
        }
        return -1;
    }

    /**
     * Because of the descending order, element 0 is the newest best value.
     */
    public long getLastBestValue() {
        if (bestValues.size() > 0) {
            return bestValues.get(0).ivalue;
        }
        return -1;
    }

    /**
     * A fresh item list is built and published only at the end, even if an exception cut the
     * loading short.
     */
    public void reload(Logbook logbook) {
        List<ListAdapter.Item> items = new ArrayList<>();
        try {
            AbstractDao<Event, ?> dao = DBHolder.getInstance().getDefSession().getEventDao();
            QueryBuilder<Event> qb = dao.queryBuilder();

            //get all events that are not deleted, except the "best_value" records:
            List<Event> events = qb.where(EventDao.Properties.Logbook_id.eq(logbook.uid),
                    EventDao.Properties.IsLocalDeleted.eq(false),
                    EventDao.Properties.Typ.notEq("best_value")).orderDesc(EventDao.Properties.Start).list();

            // Replaces the shared list before the event loop, because getBestValue is called per
            // event below.
            this.bestValues = dao.queryBuilder().where(EventDao.Properties.Logbook_id.eq(logbook.uid),
                    EventDao.Properties.IsLocalDeleted.eq(false),
                    EventDao.Properties.Typ.eq("best_value")).orderDesc(EventDao.Properties.Start).list();

            // Only regular events count here, so a logbook with only best values shows the centred
            // no-events header.
            if (events.size() == 0) {
                HeaderListinfo li = new HeaderListinfo(null, StringResources.get("lzd_asthma_no_events")).setCentered();
                items.add(new ListAdapter.Item(li));
            }
            else {
                // An optional summary row from the parent adapter comes before the events.
                ListInfo li = createLZDListInfo(logbook);
                if (li != null) {
                    items.add(new ListAdapter.Item(li));
                }

                KeystoreService ks = ServiceLocator.getInstance().get(KeystoreService.class);
                byte[] key = ks.secureKey;
                int decryptErrors = 0;
                // After the first failed decryption, keep becomes false, and later encrypted
                // events are skipped untried and only counted. Neither failed nor skipped events
                // get a row.
                boolean keep = true;
                for(Event e : events) {
                    //encrypted events are decrypted and saved; after the first failure the rest are only counted
                    if (e.typ.equals("encrypted")) {
                        if (!keep) {
                            decryptErrors++;
                            continue;
                        }
                        Crypto.DecryptResult ret = Crypto.decrypt(e.comment, key);
                        if (ret == null) {
                            decryptErrors++;
                            keep = false;
                            continue;
                        }
                        else {
                            // The decrypted JSON is restored into the event and written back
                            // through the DAO before the row is built from it.
                            e.restoreFromJSON(ret.getJson());
                            dao.save(e);
                        }

                    }

                    EventListInfo eli = new EventListInfo();
                    // The POSIX locale fixes the digit format, while the device's default zone
                    // decides the displayed date and time.
                    eli.date = DateHelper.format(e.start,"dd.MM.yyyy",DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
                    String timeStr =  DateHelper.format(e.start,"HH:mm",DateHelper.locale_en_US_POSIX, TimeZone.getDefault());

                    // Exactly 08:00 maps to slot 0 and exactly 14:00 to slot 2. Every other time
                    // falls into slot 1.
                    if (timeStr.equals("08:00")) {
                        eli.time = StringResources.get("lzd_asthma_time_0");
                    } else if (timeStr.equals("14:00")) {
                        eli.time = StringResources.get("lzd_asthma_time_2");
                    } else {
                        eli.time = StringResources.get("lzd_asthma_time_1");
                    }
                    eli.name =e.value;

                    // For example, ivalue 300 against best value 400 gives 0.75 × 100 = 75. A best
                    // value of zero or below, including -1 for none, stores -1 so the row shows no
                    // rating.
                    long bv = getBestValue(e.start);
                    if (bv > 0) {
                        double percent = (((float) e.ivalue / bv) * 100.0);
                        eli.percent = Math.round(percent);
                    } else {
                        eli.percent = -1;
                    }
                    eli.event_id = e.uid;
                    items.add(new ListAdapter.Item(eli));

                }

                // Logs how many encrypted events were left out of the list.
                Log.d(TAG, "got events, count undecrypted: " + decryptErrors);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }

        // Swapping the item list and notifying makes the list redraw with the new rows.
        this.flattenedItems = items;
        this.notifyDataSetChanged();

    }
}
