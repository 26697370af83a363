/*
 * Holds one logbook event with its numeric, text and date values plus sync markers, and turns it
 * into a JSON string and back. toJSON and restoreFromJSON share their keys and a fourteen-digit
 * yyyyMMddHHmmss UTC date form, and both exchange value and rvalue for the "rheuma" type. The
 * static clean wipes every stored event through the default database session.
 */
package com.elbetec.praxis_app.logbook.model;

import android.util.Log;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.DaoSession;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    public static final String TAG = "logbook.model.Event";

    /**
     * Stays null until set, while every other field starts with a default.
     */
    public Long uid;

    public Long syncid = 0L;

    public String logbook_id = "";

    /**
     * Start and finish default to the moment the object is built.
     */
    public Date start = new Date();

    public Date finish = new Date();

    public String typ = "";

    public String value = "";

    public Long ivalue = 0L;

    public Double rvalue = 0.0d;

    public Date lastmod = new Date();

    public String comment = "";

    public Boolean isLocalDeleted = false;

    public Boolean isLZDSyncRequired = false;

    public String lzdid = "";

    public static void clean() {

        // cleaning logbook messages
        Log.d(TAG, "deleting all logbook messages from database");
        try {

            DaoSession session = DBHolder.getInstance().getDefSession();

            // The bulk delete runs as one query and leaves loaded entities attached, so the next
            // line clears the session cache to stop it from handing back deleted events.
            session.getEventDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();

            session.clear();

        } catch (Exception e) {
            // failures are ignored
        }
    }

    public String getComment() {
        return comment;
    }

    public Date getFinish() {
        return finish;
    }

    public Boolean getIsLZDSyncRequired() {
        return isLZDSyncRequired;
    }

    public Boolean getIsLocalDeleted() {
        return isLocalDeleted;
    }

    public Long getIvalue() {
        return ivalue;
    }

    public Date getLastmod() {
        return lastmod;
    }

    public String getLogbook_id() {
        return logbook_id;
    }

    public String getLzdid() {
        return lzdid;
    }

    public Double getRvalue() {
        return rvalue;
    }

    public Date getStart() {
        return start;
    }

    public Long getSyncid() {
        return syncid;
    }

    public String getTyp() {
        return typ;
    }

    public Long getUid() {
        return uid;
    }

    public String getValue() {
        return value;
    }

    public void restoreFromJSON(String jsonAsString) {
        // A JSONException, such as one from a missing key, stops parsing midway: fields set before
        // it keep their new values, and later ones keep their old ones.
        try {

            // Only these eight keys are read, so uid, syncid, logbook_id, lastmod and both flags
            // stay untouched.
            JSONObject json = new JSONObject(jsonAsString);
            typ = (json.getString("typ"));
            ivalue = (json.getLong("ivalue"));
            if (typ.equals("rheuma")) {
                //rheuma swaps value and rvalue, the string value holds the truncated double value
                value = (int) json.getDouble("rvalue") + "";
                // Here the value key holds the floored number as text, so "3" yields 3.0;
                // non-numeric text throws NumberFormatException, which escapes the JSONException
                // handler.
                rvalue = (Double.parseDouble(json.getString("value")));
            } else {
                value = (json.getString("value"));
                rvalue = (json.getDouble("rvalue"));
            }
            comment = (json.getString("comment"));
            start = (DateHelper.parse(json.getString("start"), "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
            finish = (DateHelper.parse(json.getString("finish"), "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
            lzdid = (json.getString("lzdid"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setFinish(Date finish) {
        this.finish = finish;
    }

    public void setIsLZDSyncRequired(Boolean isLZDSyncRequired) {
        this.isLZDSyncRequired = isLZDSyncRequired;
    }

    public void setIsLocalDeleted(Boolean isLocalDeleted) {
        this.isLocalDeleted = isLocalDeleted;
    }

    public void setIvalue(Long ivalue) {
        this.ivalue = ivalue;
    }

    public void setLastmod(Date lastmod) {
        this.lastmod = lastmod;
    }

    public void setLogbook_id(String logbook_id) {
        this.logbook_id = logbook_id;
    }

    public void setLzdid(String lzdid) {
        this.lzdid = lzdid;
    }

    public void setRvalue(Double rvalue) {
        this.rvalue = rvalue;
    }

    public void setStart(Date start) {
        this.start = start;
    }

    public void setSyncid(Long syncid) {
        this.syncid = syncid;
    }

    public void setTyp(String typ) {
        this.typ = typ;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toJSON() {
        JSONObject json = new JSONObject();
        try {
            // The same eight keys are written, and the identifiers, lastmod and the flags stay out
            // of the JSON.
            json.put("ivalue", ivalue);
            if (typ.equals("rheuma")) {
                //e.g. rheuma chops the digits after the comma
                json.put("value", (int) Math.floor(rvalue) + "");
                // The text value goes out under the rvalue key: with rvalue 3.7 and value "5" the
                // JSON holds value "3" and rvalue "5", and restoreFromJSON turns that back into
                // value "5" and rvalue 3.0.
                json.put("rvalue", value);
            } else {
                json.put("value", value);
                json.put("rvalue", rvalue);
            }
            json.put("comment", comment);
            json.put("start", DateHelper.format(start, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
            json.put("finish", DateHelper.format(finish, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
            json.put("typ", typ);
            json.put("lzdid", lzdid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // After a JSONException, such as put rejecting a NaN rvalue, the keys added before it are
        // still returned.
        return json.toString();
    }
}
