/*
 * Rebuilds the headache logbook list from the database. It loads the logbook's events that are not
 * marked as deleted locally, newest start first, decrypts the ones stored encrypted and turns each
 * shown event into an EventListInfo row. An empty result gives a single centred notice instead.
 * Otherwise an optional info row from createLZDListInfo comes first. The assembled items then
 * replace the adapter's contents, and observers are notified.
 */
package com.elbetec.praxis_app.lzd.headache;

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
import com.elbetec.praxis_app.lzd.headache.activities.AddEventActivity;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.KeystoreService;

import crypto.Crypto;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.greendao.AbstractDao;

public class EventsAdapter extends LZDListAdapter {
    private static final String TAG = "lbs: headache:";

    public void reload(Logbook lb) {
        List<ListAdapter.Item> items = new ArrayList<ListAdapter.Item>();
        try {
            AbstractDao edao = DBHolder.getInstance().getDefSession().getEventDao();
            List<Event> events = edao.queryBuilder().where(EventDao.Properties.Logbook_id.eq(lb.uid),EventDao.Properties.IsLocalDeleted.eq(false)).orderDesc(EventDao.Properties.Start).list();
            if (events.size() == 0) {
                HeaderListinfo hli = new HeaderListinfo(null, StringResources.get("lzd_headache_no_events"));
                hli.setCentered();
                items.add(new ListAdapter.Item(hli));
            } else {
                ListInfo infoView = createLZDListInfo(lb);
                if(infoView != null){
                    items.add(new ListAdapter.Item(infoView));

                }
                // prevSucc becomes false at the first failed decryption, and after that every
                // later encrypted event is skipped without any attempt. Example: encrypted and
                // decrypts, encrypted and fails, plain, encrypted gives rows for the first and
                // third event and countUnDecrypted = 2.
                boolean prevSucc = true;
                int countUnDecrypted = 0;
                KeystoreService keystoreService = ServiceLocator.getInstance().get(KeystoreService.class);
                byte[] key = keystoreService.secureKey;
                for(Event e : events){
                    if (e.typ.equals("encrypted")) // need to decrypt
                    {
                        if (prevSucc) {
                            // A null result counts as a failure.
                            Crypto.DecryptResult res = Crypto.decrypt(e.comment, key);
                            if (res != null) {
                                // decrypted successfully
                                e.restoreFromJSON(res.getJson());
                                // The decrypted fields are written back through the DAO.
                                edao.save(e);
                            } else {
                                countUnDecrypted += 1;
                                prevSucc = false;
                                // no key so skipping others
                                continue;
                            }
                        } else {
                            countUnDecrypted += 1;
                            // no key so skipping others
                            continue;
                        }
                    }

                    EventListInfo li = new EventListInfo();
                    // The start time is shown as day.month.year in the device time zone, formatted
                    // with a fixed locale.
                    li.date = DateHelper.format(e.start, "dd.MM.yyyy", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
                    // rvalue is used as an index into durationSource, and the entry found there is
                    // the resource key that EventCell later translates.
                    li.duration = AddEventActivity.durationSource.get(e.rvalue.intValue());
                    li.intensity = e.ivalue.intValue();
                    li.event_id = e.uid;
                    items.add(new ListAdapter.Item(li));
                }
                Log.d(TAG, "got events, count undecrypted: " + countUnDecrypted);

            }
        } catch (Exception e) {
            // Any exception ends the loop, but the rows gathered up to that point are still
            // published below, so the list can be partial.
            e.printStackTrace();
        }
        this.flattenedItems = items;
        notifyDataSetChanged();
    }
}
