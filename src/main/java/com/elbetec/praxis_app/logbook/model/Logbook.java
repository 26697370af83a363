package com.elbetec.praxis_app.logbook.model;

import common.StringResources;

import preferences.AppPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A logbook (LZD) kept for one patient; its type ("fertility", ...) names the component factory that shows
 * it. The logbooks of the device are kept in the preferences ("lzd_logbooks"), their events in the
 * database (Event.logbook_id is the uid).
 */
public class Logbook {

    private static final String PREF = "lzd_logbooks";

    public String uid = "";
    public String name = "";
    public String patientName = "";
    public String patientId = "";
    public String type = "";

    /**
     * Logbooks of the paediatric app variant (app_var "kin") are shared with the practice's paediatric
     * experts: their entries are sent one by one, as they are saved.
     */
    public boolean isPaedexpert() {
        return StringResources.get("app_var").equals("kin");
    }

    /** The stored logbook with that uid, or null. */
    public static Logbook loadLZDLogbook(String uid) {
        for (Logbook logbook : loadAll()) {
            if (logbook.uid.equals(uid)) {
                return logbook;
            }
        }
        return null;
    }

    public static List<Logbook> loadAll() {
        List<Logbook> logbooks = new ArrayList<>();
        try {
            JSONArray list = new JSONArray(AppPreferences.getPreferences().getString(PREF, "[]"));
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Logbook logbook = new Logbook();
                logbook.uid = json.getString("uid");
                logbook.name = json.getString("name");
                logbook.patientName = json.getString("patient_name");
                logbook.patientId = json.getString("patient_id");
                logbook.type = json.getString("type");
                logbooks.add(logbook);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return logbooks;
    }

    /** Stores this logbook, in place of the one with the same uid. */
    public void save() {
        JSONArray list = new JSONArray();
        try {
            for (Logbook logbook : loadAll()) {
                if (!logbook.uid.equals(uid)) {
                    list.put(logbook.toJSON());
                }
            }
            list.put(toJSON());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AppPreferences.getPreferences().edit().putString(PREF, list.toString()).apply();
    }

    private JSONObject toJSON() throws JSONException {
        return new JSONObject().put("uid", uid).put("name", name).put("patient_name", patientName)
                .put("patient_id", patientId).put("type", type);
    }
}
