/*
 * Saves Event rows through the default session's EventDao and reads them back, checking that
 * fields survive a round trip and that queries by logbook, type and deleted flag return the
 * expected rows in start order. The session cache is cleared before each read that must come from
 * the database. A second test checks that Event.clean leaves the table empty.
 */
package com.elbetec.praxis_app.core.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elbetec.praxis_app.logbook.model.Event;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventDaoTest {

    /**
     * Builds an unsaved event; day counts whole days from the epoch, so day 3 starts at 3 ×
     * 86400000 ms, midnight UTC.
     */
    static Event event(String logbook, String typ, long day, boolean deleted) {
        Event e = new Event();
        e.logbook_id = logbook;
        e.typ = typ;
        e.start = new Date(day * 86400000L);
        e.isLocalDeleted = deleted;
        return e;
    }

    @Test
    public void savesLoadsAndQueriesByLogbookAndTypeInStartOrder() {
        EventDao dao = DBHolder.getInstance().getDefSession().getEventDao();
        Event entry = event("lb1", "fertility", 3, false);
        entry.rvalue = 36.7;
        entry.comment = "{\"AT\":\"36,7\"}";
        entry.isLZDSyncRequired = true;
        // Saved out of start order (days 2, 3, 1) so the ordered queries must sort; day 4 is
        // deleted and day 5 belongs to another logbook.
        dao.save(event("lb1", "settings", 2, false));
        dao.save(entry);
        dao.save(event("lb1", "settings", 1, false));
        dao.save(event("lb1", "fertility", 4, true));
        dao.save(event("lb2", "settings", 5, false));

        // Clearing the session drops its cached objects, so the load below reads the stored row
        // instead of returning the same instance.
        DBHolder.getInstance().getDefSession().clear();
        Event loaded = dao.load(entry.uid);
        assertEquals(36.7, loaded.rvalue, 0);
        assertEquals(entry.comment, loaded.comment);
        assertEquals(entry.start, loaded.start);
        assertTrue(loaded.isLZDSyncRequired);
        assertFalse(loaded.isLocalDeleted);

        // EventHelper and FertilityData: the logbook's live events, oldest first
        List<Event> all = dao.queryBuilder().where(EventDao.Properties.Logbook_id.eq("lb1"),
                EventDao.Properties.IsLocalDeleted.eq(false)).orderAsc(EventDao.Properties.Start).list();
        // Days 1, 2 and 3 remain once the deleted day-4 event and logbook lb2 are left out; the
        // entry on day 3 comes last.
        assertEquals(3, all.size());
        assertEquals(new Date(86400000L), all.get(0).start);
        assertEquals(entry.uid, all.get(2).uid);

        // LogbookFactory: the last settings event in start order is the current one
        List<Event> settings = dao.queryBuilder().where(EventDao.Properties.Logbook_id.eq("lb1"),
                EventDao.Properties.IsLocalDeleted.eq(false), EventDao.Properties.Typ.eq("settings"))
                .orderAsc(EventDao.Properties.Start).list();
        // Settings lie on days 1 and 2, so the last in start order is day 2, though it was saved
        // first.
        assertEquals(new Date(2 * 86400000L), settings.get(settings.size() - 1).start);

        // the asthma list: everything but one type, newest first
        List<Event> others = dao.queryBuilder().where(EventDao.Properties.Logbook_id.eq("lb1"),
                EventDao.Properties.Typ.notEq("settings")).orderDesc(EventDao.Properties.Start).list();
        // The deleted flag is not filtered here, so the entry on day 3 and the deleted day-4 event
        // both count, newest first.
        assertEquals(2, others.size());
        assertEquals(new Date(4 * 86400000L), others.get(0).start);

        loaded.comment = "{}";
        dao.update(loaded);
        DBHolder.getInstance().getDefSession().clear();
        // After the update and another clear, the changed comment is what the database returns.
        assertEquals("{}", dao.load(entry.uid).comment);
    }

    @Test
    public void cleanEmptiesTheEvents() {
        EventDao dao = DBHolder.getInstance().getDefSession().getEventDao();
        dao.save(event("lb1", "settings", 1, false));
        dao.save(event("lb2", "fertility", 2, false));

        // Events from both logbooks were saved, so an empty table shows that clean is not limited
        // to one logbook.
        Event.clean();

        assertEquals(0, dao.count());
        assertTrue(dao.loadAll().isEmpty());
    }
}
