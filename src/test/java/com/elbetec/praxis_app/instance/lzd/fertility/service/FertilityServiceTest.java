/*
 * Robolectric tests of how FertilityData and EventHelper derive cycle information from events in
 * the local database. Each test saves events for logbook "lb" with save(), whose comment carries
 * the data as JSON, then loads them with EventHelper.loadItems and checks cycle day, next period
 * and cycle length, or how encrypted rows are decrypted with the keystore's key.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.service;

import static org.junit.Assert.assertEquals;

import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.database.EventDao;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.KeystoreService;

import common.ServiceLocator;
import crypto.Crypto;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FertilityServiceTest {

    /**
     * Day d counted from a fixed base date at midnight; day(0) is where the first cycle starts in
     * these tests.
     */
    static Date day(int d) {
        return DateHelper.addDays(DateHelper.parse("2024-06-01", "yyyy-MM-dd"), d);
    }

    static Event save(String typ, Date start, String comment) {
        Event e = new Event();
        e.logbook_id = "lb";
        e.typ = typ;
        e.start = start;
        // Each event spans one minute from its start.
        e.finish = DateHelper.addSeconds(start, 60);
        e.comment = comment;
        DBHolder.getInstance().getDefSession().getEventDao().save(e);
        return e;
    }

    @Test
    public void settingsAndThreeEntriesGiveCycleDayAndNextPeriod() {
        // Settings start a cycle on day 0 with a cycle length of 28 and a period of 3 days.
        save("settings", day(0), "{\"cycle_length\":\"28\",\"period_length\":\"3\",\"cycle_day\":\"1\"}");
        save("fertility", day(13), "{\"AT\":\"36,9\"}");
        // Entries are saved out of order; the count of 4 includes the settings event.
        save("fertility", day(1), "{\"AT\":\"36,4\"}");
        save("fertility", day(2), "{\"AT\":\"36,5\",\"cycle_day\":\"5\"}");

        FertilityData data = new FertilityData(EventHelper.loadItems("lb"));

        assertEquals(4, data.getAllEvents().size());
        // Day 13 is the 14th day of the cycle that began on day 0.
        assertEquals(14, data.getCycleDay(day(13)));
        // a cycle day stored with the entry wins
        assertEquals(5, data.getCycleDay(day(2)));
        // The next cycle starts on day 0 + 28 = day 28, and a 3-day period covers days 28, 29 and
        // 30.
        assertEquals(day(28), data.getStartOfNextCylce());
        assertEquals(Arrays.asList(day(28), day(29), day(30)), data.getDaysOfNextPeriod());
        // past the expected start the days count from it
        assertEquals(3, data.getCycleDay(day(30)));
    }

    @Test
    public void aCycleStartedBeforeALaterOneLastsUntilIt() {
        save("settings", day(0), "{\"cycle_length\":\"28\"}");
        // A second cycle starts on day 30, inside the first cycle's 28 days' reach plus two.
        save("settings", day(30), "{\"cycle_length\":\"28\"}");

        // The expected 20 is the days from day 10 to the later cycle's start on day 30, not the
        // stored 28.
        assertEquals(20, new FertilityData(EventHelper.loadItems("lb")).calculateCycleLength(day(10)));
    }

    @Test
    public void encryptedEventsDecryptWithTheSecureKeyAndAWrongKeyIsCountedAndSkipped() {
        byte[] key = Crypto.generateKey();
        Event plain = new Event();
        plain.typ = "fertility";
        plain.comment = "{\"AT\":\"36,6\"}";
        plain.start = day(1);
        plain.finish = day(1);
        plain.rvalue = 36.6;
        // Two rows of typ "encrypted", on days 3 and 4, whose comment is the same plain event's
        // JSON encrypted with key.
        save("encrypted", day(3), Crypto.encrypt(plain.toJSON(), key).getData());
        save("encrypted", day(4), Crypto.encrypt(plain.toJSON(), key).getData());
        KeystoreService keystore = ServiceLocator.getInstance().get(KeystoreService.class);
        EventDao dao = DBHolder.getInstance().getDefSession().getEventDao();

        // Another random key cannot decrypt them; both rows still load, left as typ "encrypted".
        keystore.secureKey = Crypto.generateKey();
        List<Event> skipped = EventHelper.loadItems("lb");
        assertEquals(2, skipped.size());
        assertEquals("encrypted", skipped.get(0).typ);
        assertEquals("encrypted", skipped.get(1).typ);

        // With the right key the rows load with the plain event's type, temperature and start on
        // day 1.
        keystore.secureKey = key;
        List<Event> events = EventHelper.loadItems("lb");
        assertEquals("fertility", events.get(0).typ);
        assertEquals(36.6, events.get(1).rvalue, 0);
        assertEquals(day(1), events.get(1).start);
        // the decrypted entries are stored as such
        DBHolder.getInstance().getDefSession().clear();
        assertEquals(plain.comment, dao.load(events.get(1).uid).comment);
    }
}
