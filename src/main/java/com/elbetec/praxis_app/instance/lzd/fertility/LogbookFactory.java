/*
 * Supplies the fertility logbook's parts to the shared logbook framework: the list-row info, the
 * start view, and JSON encodings of a logbook and of its events. formatLogbookAsJSON extends the
 * base logbook JSON with values read from the settings event with the latest start in the
 * database. formatAsJSON turns one event's JSON comment into a compact record in which the text
 * choices of the entry form become numbers. formatLogbookAsJSON keeps the base object even when
 * reading the settings fails, while formatAsJSON returns null when the comment is not valid JSON.
 */
package com.elbetec.praxis_app.instance.lzd.fertility;

import android.util.Log;

import values.FormValues;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.ListView;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.AbstractLogbookComponentFactory;
import com.elbetec.praxis_app.lzd.LZD_ListInfo;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.lzd.LZD_View;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LogbookFactory extends AbstractLogbookComponentFactory {

    private static final String TAG = "zk: lzd:";

    @Override
    public LZD_ListInfo getListInfo() {
        return new FertilityLogbookListInfo();
    }

    @Override
    public LZD_View createStartView(Logbook logbook, LZD_LogbookActivity navigator) {
        return new ListView(logbook, navigator);
    }


    @Override
    public JSONObject formatLogbookAsJSON(Logbook logbook) {
        // call super method to get basic info
        JSONObject formatted = super.formatLogbookAsJSON(logbook);

        // augment it with the data of the settings event
        if (formatted != null){
            // Any failure in this block leaves formatted as the base class built it, or with only
            // the fields put before the failure.
            try {
                // get the inner data object
                JSONObject lzdDataObj = formatted.getJSONObject("data");

                // load the settings events of this logbook, ordered by start
                List<Event> events = DBHolder.getInstance().getDefSession().getEventDao().queryBuilder()
                        .where(EventDao.Properties.Logbook_id.eq(logbook.uid),
                                EventDao.Properties.IsLocalDeleted.eq(false),
                                EventDao.Properties.Typ.eq("settings")).orderAsc(EventDao.Properties.Start).list();

                Log.d(TAG, "found settings events: " + events.size());

                // The query sorts by ascending start, so the last index holds the settings event
                // with the latest start; with no settings event the list is empty, get(-1) throws,
                // and the catch returns the base object unchanged.
                Event settingsEvent = events.get(events.size()-1);

                FormValues formValues = FormValues.parse(settingsEvent.comment);

                // The sp flag is written only when the comment parses to a value; it is true only
                // for the exact text "true", with "false" passed to stringOr as the fallback.
                if(formValues.kind != FormValues.Kind.NULL){
                    lzdDataObj.put("sp", (formValues.entry("SP").stringOr("false").equals("true")));
                    Log.d(TAG, "stored sp_date: " + formValues.entry("SP_date").raw());
                }
                // DM, DM_others and SP_date are copied as EventHelper returns them, whether or not
                // the comment parsed above.
                lzdDataObj.put("DM", EventHelper.getDataForKey(settingsEvent, "DM"));
                lzdDataObj.put("DM_others", EventHelper.getDataForKey(settingsEvent, "DM_others"));
                lzdDataObj.put("SP_date", EventHelper.getDataForKey(settingsEvent, "SP_date"));

            } catch (Exception e) {
                e.printStackTrace();
            }

            return formatted;
        } else {
            return null;
        }
    }


    @Override
    public JSONObject formatAsJSON(Event event) {
        JSONObject result = new JSONObject();
        try {
            // A comment that is not valid JSON throws JSONException here, and the outer catch
            // turns that into a null return.
            JSONObject meta = new JSONObject(event.comment);

            // The start time is sent as a timestamp with a zone offset, using the pattern shown.
            String dateStr = DateHelper.format(event.start, "yyyy-MM-dd'T'HH:mm:ssZZZ");
            result.put("date", dateStr);

            Log.d(TAG, "my data is: " + meta);

            // put cycle day
            if(meta.has("cycle_day")){
                // Under Android's org.json, getInt also accepts numeric text such as the "1" that
                // the entry form stores; non-numeric text throws, and the method returns null.
                result.put("cycle_day", meta.getInt("cycle_day"));
            } else {
                // Entries without a cycle_day are sent with day 10, so the field is present in
                // every record.
                result.put("cycle_day", 10);
            }

            if(meta.has("AT")){
                String my_at = meta.getString("AT");
                // Decimal commas become points, so "36,7" parses as 36.7.
                my_at = my_at.replace(",", ".");

                try {
                    double at_num = Double.parseDouble(my_at);
                    result.put("at", at_num);

                } catch (Exception e){
                    // an unparsable temperature is left out
                }

            }

            if(meta.has("PE")){
                // The PE choices map much=2, little=1 and none=0; any other text leaves pe out.
                String pe_str = meta.getString("PE");

                if (pe_str.equals("much")){
                    result.put("pe", 2);
                }
                else if (pe_str.equals("little")){
                    result.put("pe", 1);
                }
                else if (pe_str.equals("none")){
                    result.put("pe", 0);
                }

            }

            if(meta.has("ZS")){
                // The ZS choices map to a scale from dry=0 up to best=5; unknown text leaves zs
                // out.
                String zs_str = meta.getString("ZS");

                if (zs_str.equals("dry")){
                    result.put("zs", 0);
                }
                else if (zs_str.equals("nothing")){
                    result.put("zs", 1);
                }
                else if (zs_str.equals("wet")){
                    result.put("zs", 2);
                }
                else if (zs_str.equals("s")){
                    result.put("zs", 3);
                }
                else if (zs_str.equals("s_plus")){
                    result.put("zs", 4);
                }
                else if (zs_str.equals("best")){
                    result.put("zs", 5);
                }

            }
            if(meta.has("GV")){
                String gv_str = meta.getString("GV");
                // GV becomes a boolean: only the exact text "true" gives true, and any other text
                // gives false.
                if (gv_str != null){

                    result.put("gv", gv_str.equals("true"));

                }

            }
            if(meta.has("OT")){
                // The OT choices map no_test=0, positive=1 and negative=2; other text leaves ot
                // out.
                String ot_str = meta.getString("OT");

                if (ot_str.equals("no_test")){
                    result.put("ot", 0);
                }
                else if (ot_str.equals("positive")){
                    result.put("ot", 1);
                }
                else if (ot_str.equals("negative")){
                    result.put("ot", 2);
                }

            }

            if(meta.has("AM")){
                // AM is free text and passes through unchanged.
                String am_str = meta.getString("AM");
                result.put("am", am_str);

            }

            if(meta.has("MS")){
                // MS turns the words none to three into 0 to 3; other text leaves ms out.
                String ms_str = meta.getString("MS");

                if (ms_str.equals("none")){
                    result.put("ms", 0);
                }
                else if (ms_str.equals("one")){
                    result.put("ms", 1);
                }
                else if (ms_str.equals("two")){
                    result.put("ms", 2);
                }
                else if (ms_str.equals("three")){
                    result.put("ms", 3);
                }

            }

            Log.d(TAG, "data to send: " + result.toString());

            return result;

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Reached only after a JSONException, so callers get null instead of a partial record.
        return null;
    }

}
