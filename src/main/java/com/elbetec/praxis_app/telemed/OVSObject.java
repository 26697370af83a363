package com.elbetec.praxis_app.telemed;

import android.util.Log;

import com.elbetec.praxis_app.utils.DateHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class saves the current status of the logged in OVS user. It has getter and setter for all
 * required values.
 *
 * @see TeleMedOVSService
 */

public class OVSObject implements Serializable {
    /**
     * Log tag for this class; the value is kept exactly as written because log filters may match
     * it.
     */
    private final String TAG = "OVSObect";
    /**
     * Input pattern for the String setters of range_from, range_to, registered_at, updated_at and
     * created_at. It matches the text Date.toString() produces, which is what the logbook writes
     * for those five fields.
     */
    private final String DATE_PATTERN = "E MMM d HH:mm:ss ZZZZ yyyy";

    private String uid;
    private String token;
    private String type;
    private String metadata;
    private String indication;
    private String password_datum;
    private String patientName;
    private String accounting_quarters;
    private String accountingID;
    private String durations;

    //stores if the user has confirmed the java_reference_implementation
    private boolean confirmed;

    //stores if the ovs session currently is activated or not
    private boolean OVSactivated;

    //stores if the sync was already executed
    private boolean syncronized;

    private int codeVersion;

    private Date range_from;
    private Date range_to;
    private Date registered_at;
    private Date updated_at;
    private Date created_at;
    private Date last_mod;
    private Date last_sync;


    /**
     * construcor to initialize all relevant values
     */
    public OVSObject() {
        // Strings start empty, not null, because the logbook writer calls isEmpty() on each of
        // them and skips empty ones.
        uid = "";
        token = "";
        type = "";
        metadata = "";
        indication = "";
        password_datum = "";
        patientName = "";
        accounting_quarters = "";
        accountingID = "";
        durations = "";

        //set the default flags
        confirmed = false;
        // A new object counts as activated until a logbook value says otherwise.
        OVSactivated=true;
        syncronized=false;

        // -1 means "no code version known"; the logbook writer omits code_version while it holds
        // this value.
        codeVersion = -1;
        // Null dates are left out of the logbook entirely.
        range_from = null;
        range_to = null;
        registered_at = null;
        updated_at = null;
        created_at = null;
        last_mod = null;
        last_sync = null;

    }

    /**
     * To Convert date to string with specified date pattern
     *
     * @param date represents the date which should be converted to string in OVS format
     * @return converted string from date
     */
    private String convertDateToString(Date date) {
        // Output uses an ISO-like pattern with a numeric offset, e.g. 2020-01-02T03:04:05+0100, in
        // the device time zone. It differs from DATE_PATTERN, so a duration string cannot be read
        // back with convertStringToDate.
        return DateHelper.format(date, "yyyy-MM-dd'T'HH:mm:ssZZZ", DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
    }

    /**
     * To Convert string to date with specified date pattern
     *
     * @param dateStr represents the string which should be converted to date in OVS format
     * @return converted date from string
     */
    private Date convertStringToDate(String dateStr) {
        // Parses the Date.toString() form, e.g. "Thu Jan 02 03:04:05 GMT+01:00 2020", in the
        // device time zone.
        return DateHelper.parse(dateStr, DATE_PATTERN, DateHelper.locale_en_US_POSIX, TimeZone.getDefault());
    }

    /**
     * Let you add always new_startdate and and_enddate to put them the in logbook XML file in specified string format
     *
     * @param new_startdate is the current start time whn using the current page
     * @param new_enddate   is the time when user leaves the page
     */
    public void addDurations(Date new_startdate, Date new_enddate) {

        // If either date is null, the call does nothing and durations stays unchanged.
        if (new_startdate != null && new_enddate != null) {


            // brake the durations into startdates and enddates
            List<String> startdates = new ArrayList<>();
            // Existing entries are read back as strings and copied as they are, so their format is
            // never changed.
            List<String> enddates = new ArrayList<>();
            boolean durationsCorrupted = false;
            // An empty durations string starts a new list holding only the current entry.
            if (!durations.isEmpty()) {
                //if there are already values, save them to verify after
                try {
                    // The expected shape is {"entries":[{"startdate":"...","enddate":"..."},
                    // ...]}.
                    JSONObject jsonObject = new JSONObject(durations);
                    JSONArray jsonArray = jsonObject.getJSONArray("entries");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject entry = jsonArray.getJSONObject(i);
                        startdates.add(entry.getString("startdate"));
                        enddates.add(entry.getString("enddate"));
                    }
                } catch (JSONException e) {
                    // If parsing fails partway through, the pairs read so far are kept. Only the
                    // pairs before the failing entry survive into the rewritten string.
                    Log.d(TAG, "something went wrong while parsing json to String" + e.getMessage());
                }
                //check if something went wrong while reding the values
                if (startdates.size() != enddates.size()) {
                    Log.d(TAG, "something went wrong while read data of durations");
                    // When the list sizes differ, the existing durations string is left untouched
                    // and the new entry is dropped.
                    durationsCorrupted = true;
                }
            }

            // Every entry is rebuilt from the two lists, and the new entry is always appended
            // last.
            if (!durationsCorrupted) {

                //convert the existing and the new entries in JSON format
                JSONArray jsonArray = new JSONArray();
                JSONObject jsonObject = new JSONObject();
                try {
                    for (int i = 0; i < startdates.size() ; i++) {
                        JSONObject jsonObject_entries = new JSONObject();
                        jsonObject_entries.put("startdate", startdates.get(i));
                        jsonObject_entries.put("enddate", enddates.get(i));
                        jsonArray.put(jsonObject_entries);
                    }

                    JSONObject jsonObject_currentEntry = new JSONObject();
                    jsonObject_currentEntry.put("startdate", convertDateToString(new_startdate));
                    jsonObject_currentEntry.put("enddate", convertDateToString(new_enddate));

                    jsonArray.put(jsonObject_currentEntry);
                    jsonObject.put("entries", jsonArray);


                } catch (JSONException e) {
                    // If a put fails here, jsonObject may lack "entries", yet it still overwrites
                    // durations below.
                    e.printStackTrace();
                }
                //write the result in the object
                durations = jsonObject.toString();

            }
        }
    }

    /**
     * @return the accountingID
     */
    public String getAccountingID() {
        return this.accountingID;
    }

    /**
     * @return the accounting_quarter
     */
    public String getAccounting_quarters() {
        return this.accounting_quarters;
    }

    /**
     * @return the codeVersion
     */
    public int getCodeVersion() {
        return this.codeVersion;
    }

    /**
     * @return the created_at
     */
    public Date getCreated_at() {
        return this.created_at;
    }

    /**
     * @return the durations
     */
    public String getDurations() {
        return this.durations;
    }

    /**
     * @return the indication
     */
    public String getIndication() {
        return this.indication;
    }

    /**
     * @return the last_mod
     */
    public Date getLast_mod() {
        return this.last_mod;
    }

    /**
     * @return the last_sync
     */
    public Date getLast_sync() {
        return this.last_sync;
    }

    /**
     * @return the metadata
     */
    public String getMetadata() {
        return this.metadata;
    }

    /**
     * @return the password_datum. (Salz)
     */
    public String getPassword_datum() {
        return this.password_datum;
    }

    /**
     * @return the patientName
     */
    public String getPatientName() {
        return this.patientName;
    }

    /**
     * @return the range_from
     */
    public Date getRange_from() {
        return this.range_from;
    }

    /**
     * @return the range_to
     */
    public Date getRange_to() {
        return this.range_to;
    }

    /**
     * @return the registered_at
     */
    public Date getRegistered_at() {
        return this.registered_at;
    }

    /**
     * @return the token
     */
    public String getToken() {
        return this.token;
    }

    /**
     * @return the type
     */
    public String getType() {
        return this.type;
    }

    /**
     * @return the uid
     */
    public String getUid() {
        return this.uid;
    }

    /**
     * @return the updated_at
     */
    public Date getUpdated_at() {
        return this.updated_at;
    }

    /**
     * Sets last_mod and last_sync to dates far in the past.
     *
     * @return always true
     */
    public boolean initialModAndSyncDates() {
        // Both dates are pushed into the past so that any real modification or sync compares as
        // newer. The sync date is set 100 days before the mod date, so last_sync is earlier than
        // last_mod.
        last_mod = DateHelper.minusDays(new Date(), 500);
        last_sync = DateHelper.minusDays(new Date(), 600);
        return true;
    }

    /**
     * @return the isOVSactivated
     */
    public boolean isOVSactivated() {
        return this.OVSactivated;
    }

    /**
     * @return the isSyncronized
     */
    public boolean isSyncronized() {
        return this.syncronized;
    }

    /**
     * @return the confirmed
     */
    public boolean isConfirmed() {
        return this.confirmed;
    }

    /**
     * @param accountingID the accountingID to set
     */
    public void setAccountingID(String accountingID) {
        this.accountingID = accountingID;
    }

    /**
     * @param accounting_quarters the accounting_quarters to set. Accounting_quarters contains the tuples of the credentials for the datastore
     */
    public void setAccounting_quarters(String accounting_quarters) {
        this.accounting_quarters = accounting_quarters;
    }

    /**
     * @param codeVersion the codeVersion to set
     */
    public void setCodeVersion(int codeVersion) {
        this.codeVersion = codeVersion;
    }

    /**
     * @param confirmed the confirmed to set if the java Reference Implementation has been confirmed or not
     */
    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    /**
     * @param OVSactivated the OVSactivated to set true if OVS session ist activated
     */
    public void setOVSactivated(boolean OVSactivated) {
        this.OVSactivated = OVSactivated;
    }

    /**
     * @param syncronized the syncronized to set true if the sync was executed before
     */
    public void setSyncronized(boolean syncronized) {
        this.syncronized = syncronized;
    }

    /**
     * @param created_at the created_at to set
     */
    public void setCreated_at(Date created_at) {
        this.created_at = created_at;
    }

    /**
     * @param durations the durations to set
     */
    public void setDurations(String durations) {
        this.durations = durations;
    }

    /**
     * @param indication the indication to set
     */
    public void setIndication(String indication) {
        this.indication = indication;
    }

    /**
     * set last modification date
     */
    public void setLast_mod() {
        // Takes the current time; saveLogbook calls this just before writing the file.
        this.last_mod = new Date();
    }

    /**
     * @param last_sync the last_sync to set
     */
    public void setLast_sync(Date last_sync) {
        this.last_sync = last_sync;
    }

    /**
     * @param metadata the metadata to set
     */
    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    /**
     * @param password_datum the password_datum to set
     */
    public void setPassword_datum(String password_datum) {
        this.password_datum = password_datum;
    }

    /**
     * @param patientName the patientName to set
     */
    public void setPatientName(String patientName) {
        this.patientName = patientName;
    }

    /**
     * @param range_from the range_from to set
     */
    public void setRange_from(Date range_from) {
        this.range_from = range_from;
    }

    /**
     * @param range_to the range_to to set
     */
    public void setRange_to(Date range_to) {
        this.range_to = range_to;
    }

    /**
     * @param registered_at the registered_at to set
     */
    public void setRegistered_at(Date registered_at) {
        this.registered_at = registered_at;
    }


    /**
     * @param token the token to set
     */
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }

    /**
     * @param uid the uid to set
     */
    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * @param updated_at the updated_at to set
     */
    public void setUpdated_at(Date updated_at) {
        this.updated_at = updated_at;
    }

    /**
     * @param created_at the created_at to set
     */
    public void setCreated_at(String created_at) {
        this.created_at = convertStringToDate(created_at);
    }


    /**
     * set last modification date
     */
    public void setLast_mod(String last_mod) {
        // Reads the yyyyMMddHHmmss form the logbook writes, in UTC as the writer formats it.
        this.last_mod = DateHelper.parse(last_mod, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC);

    }

    /**
     * @param last_sync the last_sync to set, ignored if empty
     */
    public void setLast_sync(String last_sync) {
        // An empty string leaves the current last_sync unchanged; a null argument would throw
        // here.
        if (last_sync.isEmpty()){
            return;
        }
        // Same time zone treatment as setLast_mod(String).
        this.last_sync = DateHelper.parse(last_sync, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC);

    }

    /**
     * @param range_from the range_from to set
     */
    public void setRange_from(String range_from) {
        this.range_from = convertStringToDate(range_from);
    }

    /**
     * @param range_to the range_to to set
     */
    public void setRange_to(String range_to) {
        this.range_to = convertStringToDate(range_to);
    }

    /**
     * @param registered_at the registered_at to set
     */
    public void setRegistered_at(String registered_at) {
        this.registered_at = convertStringToDate(registered_at);
    }

    /**
     * @param updated_at the updated_at to set
     */
    public void setUpdated_at(String updated_at) {
        this.updated_at = convertStringToDate(updated_at);
    }








}
