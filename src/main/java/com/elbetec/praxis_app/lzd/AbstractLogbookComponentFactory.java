package com.elbetec.praxis_app.lzd;

import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parts of one logbook type: its list row, its start screen and its upload format. The factory of type
 * "x" is the class instance.lzd.x.LogbookFactory.
 */
public abstract class AbstractLogbookComponentFactory {

    /** The factory of the logbook type, or null when the app has none. */
    public static AbstractLogbookComponentFactory forType(String type) {
        Object factory = Utils.newInstance("instance.lzd." + type + ".LogbookFactory");
        return factory instanceof AbstractLogbookComponentFactory ? (AbstractLogbookComponentFactory) factory : null;
    }

    /** The logbook's row: name and patient. */
    public LZD_ListInfo getListInfo() {
        return new LZD_ListInfo();
    }

    public abstract LZD_View createStartView(Logbook logbook, LZD_LogbookActivity navigator);

    /** The logbook in the upload format: uid, type, name, patient and the type's own "data". */
    public JSONObject formatLogbookAsJSON(Logbook logbook) {
        try {
            return new JSONObject().put("uid", logbook.uid).put("type", logbook.type).put("name", logbook.name)
                    .put("patient_id", logbook.patientId).put("data", new JSONObject());
        } catch (JSONException e) {
            return null;
        }
    }

    /** The entry in the upload format, or null when it can't be read; by default the entry's own JSON. */
    public JSONObject formatAsJSON(Event event) {
        try {
            return new JSONObject(event.toJSON());
        } catch (JSONException e) {
            return null;
        }
    }
}
