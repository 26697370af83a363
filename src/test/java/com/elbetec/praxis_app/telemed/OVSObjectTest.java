/*
 * Plain JUnit checks of OVSObject. Dates written in the logbook's two formats must parse back to
 * the same instant, and only visits with both dates go into the JSON duration entries. The default
 * time zone is set for the date test and restored after each test.
 */
package com.elbetec.praxis_app.telemed;

import static org.junit.Assert.assertEquals;

import com.elbetec.praxis_app.utils.DateHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import java.util.Date;
import java.util.TimeZone;

public class OVSObjectTest {

    /**
     * Captured when each test instance is created, so restoreZone puts back the zone in effect
     * before the test ran.
     */
    private final TimeZone deviceZone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(deviceZone);
    }

    @Test
    public void readsBackTheDatesTheLogbookWrites() {
        // Date.toString depends on the default zone, so fixing it makes the written range date and
        // its parse use the same zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        Date date = new Date(1_700_000_000_000L);
        OVSObject ovs = new OVSObject();
        // range dates are written as Date.toString(), sync dates as a UTC timestamp
        ovs.setRange_from(String.valueOf(date));
        ovs.setLast_sync(DateHelper.format(date, "yyyyMMddHHmmss", DateHelper.locale_en_US_POSIX, DateHelper.timezone_UTC));
        assertEquals(date, ovs.getRange_from());
        assertEquals(date, ovs.getLast_sync());
    }

    @Test
    public void appendsEachVisitToTheDurations() throws Exception {
        OVSObject ovs = new OVSObject();
        ovs.addDurations(new Date(0), new Date(60_000));
        ovs.addDurations(new Date(120_000), new Date(180_000));
        // A visit with a null start adds no entry, so three calls leave two entries.
        ovs.addDurations(null, new Date());
        JSONArray entries = new JSONObject(ovs.getDurations()).getJSONArray("entries");
        assertEquals(2, entries.length());
        // Entry 1 is the second visit, whose start is formatted with that pattern.
        assertEquals(DateHelper.format(new Date(120_000), "yyyy-MM-dd'T'HH:mm:ssZZZ", DateHelper.locale_en_US_POSIX, null),
                entries.getJSONObject(1).getString("startdate"));
    }
}
