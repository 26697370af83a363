/*
 * Reads and edits values in the JSON object kept in an Event's comment, and loads one logbook's
 * events from the database. getDataForKey and setDataForKey parse the comment again on each call
 * and turn JSON errors into an empty string. loadItems queries the logbook's events that are not
 * locally deleted, ordered by start. It then decrypts encrypted entries in place with
 * KeystoreService's key and saves them back.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.service;

import common.ServiceLocator;

import android.util.Log;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.utils.KeystoreService;

import crypto.Crypto;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.greendao.AbstractDao;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * @deprecated
 *
 */
@Deprecated
public class EventHelper {

    /**
     * Returns "" when the event is null, the comment is not a JSON object, or the key is absent.
     * For example, comment {"cycle_length":"28"} with key cycle_length gives "28".
     */
    public static String getDataForKey(Event event, String key)
    {

        if(event != null) {
            try {
                JSONObject obj = new JSONObject(event.comment);

                Iterator<String> temp = obj.keys();

                while (temp.hasNext()) {
                    String item = temp.next();
                    if (item.equals(key)) {
                        return obj.getString(item);

                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return "";


    }

    /**
     * Only replaces keys already present, so a missing key is not added. Returns the rewritten
     * JSON text without storing it on the event.
     */
    public static String setDataForKey(Event event, String key, String value)
    {


        try {
            JSONObject obj = new JSONObject(event.comment);

            Iterator<String> temp = obj.keys();


            while (temp.hasNext()) {
                String item = temp.next();
                if (item.equals(key)) {
                    obj.put(item, value);
                }
            }

            return obj.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";

    }

    public static ArrayList<Event> loadItems(String logbookUId)
    {

        int undecryptedEvents = 0;
        ArrayList<Event> events = new ArrayList<>();
        try {
            AbstractDao eventDao = DBHolder.getInstance().getDefSession().getEventDao();
            List<Event> evList = eventDao.queryBuilder()
                            .where(EventDao.Properties.Logbook_id.eq(logbookUId),
                                    EventDao.Properties.IsLocalDeleted.eq(false))

                            .orderAsc(EventDao.Properties.Start)
                            .list();

            // The returned list holds the same Event objects as evList, so the decryption below
            // also changes what is returned.
            events.addAll(evList);




            byte[] secureKey = ServiceLocator.getInstance().get(KeystoreService.class).secureKey;
            // After the first failed decryption no further attempts are made; each later encrypted
            // event only raises the count.
            boolean decrypted = true;

            for( Event ev : evList)
            {
                if (ev.typ.equals("encrypted"))
                {
                    if (decrypted == true)
                    {
                        Crypto.DecryptResult decryptResult = Crypto.decrypt(ev.comment, secureKey);
                        if(decryptResult != null)
                        {
                            ev.restoreFromJSON(decryptResult.getData());
                            eventDao.save(ev);
                        }
                        else
                        {
                            decrypted = false;
                            undecryptedEvents++;
                        }
                    }
                    else
                    {
                        undecryptedEvents++;
                    }
                }
            }
            Log.d("lzd", "got events, count undecrypted: " + undecryptedEvents);

        } catch (Exception e) {
            e.printStackTrace();
        }


        return events;
    }




}
