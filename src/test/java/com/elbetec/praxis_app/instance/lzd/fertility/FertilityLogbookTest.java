/*
 * Robolectric tests drive the fertility logbook's screens the way a user would: adding a logbook,
 * saving settings and day entries, deleting an entry, and checking the scheduled alarms,
 * notifications, uploads and drawn views that result. Before each test a PracticeServer is started
 * with port argument 0, and the address it returns is stored as the app's API base URL, so the
 * app's networking talks to it; it is stopped after the test. The static helpers start an activity
 * and idle the main looper, follow the intent an activity started last, find views by type in the
 * view tree, and record where a view draws in a given colour. Checks on the server poll it in 100
 * ms steps, up to 100 times, instead of expecting the upload to be done when save returns.
 */
package com.elbetec.praxis_app.instance.lzd.fertility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.AddActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.SettingsActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.TermsActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.WelcomeActivity;
import com.elbetec.praxis_app.instance.lzd.fertility.notification.AlarmReceiver;
import com.elbetec.praxis_app.instance.lzd.fertility.notification.NotificationService;
import com.elbetec.praxis_app.instance.lzd.fertility.service.EventHelper;
import com.elbetec.praxis_app.instance.lzd.fertility.service.FertilityData;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar.EndlessCalendarAdapter;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar.MonthList;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.calendar.MonthView;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.diverse.RedButton;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.charts.ChartView;
import com.elbetec.praxis_app.instance.lzd.fertility.ui.charts.ValueTableView;
import com.elbetec.praxis_app.logbook.AddLogbookActivity;
import com.elbetec.praxis_app.logbook.LogbookSource;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;
import com.elbetec.praxis_app.ui.YToolbarTextButton;
import com.elbetec.praxis_app.utils.DateHelper;
import com.elbetec.praxis_app.utils.KeystoreService;

import common.ServiceLocator;
import crypto.Crypto;
import de.monks.libs.forms.Form2;
import de.monks.libs.layout.CaptionButton;
import de.monks.libs.layout.LayoutDimensions;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

/** The fertility logbook as a user goes through it, against the practice server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FertilityLogbookTest {
    /**
     * Replaced before each test; tests read its logbooks store to see which journal events and LZD
     * events the app sent.
     */
    private PracticeServer server;

    @Before
    public void startServer() throws Exception {
        // Built with the login email and password from the app's networking settings, so the app's
        // own login goes to this server's seeded account.
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        // commit() writes synchronously, unlike apply(), so the URL is in place before any code in
        // the test builds a request.
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
    }

    @After
    public void stopServer() {
        // Stopping here lets the next test's @Before start a fresh server.
        server.stop();
    }

    /**
     * setup() runs create, start and resume; idling the main looper afterwards runs work posted
     * during startup before the caller asserts anything.
     */
    static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The activity that the given one started last, started. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric's getNextStartedActivity removes the intent from the queue, so a second call
        // on the same activity returns the one started after it; with none left it returns null
        // and getComponent fails.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Checking the class name first fails with a clear message before a wrong screen is built.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return start(type, intent);
    }

    static void clickSave(Activity activity) {
        // The first YToolbarTextButton found depth-first is taken as the save button; idling
        // afterwards lets the work posted by the click run.
        find(activity.getWindow().getDecorView(), YToolbarTextButton.class).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <V> V find(View view, Class<V> type) {
        // get(0) throws when no view of the type exists, so find also asserts that one is there.
        return findAll(view, type, new ArrayList<>()).get(0);
    }

    /**
     * Pre-order walk: a view is added before its children, children in index order, so the list
     * follows the layout tree; found is the accumulator and is returned for chaining.
     */
    static <V> List<V> findAll(View view, Class<V> type, List<V> found) {
        if (type.isInstance(view)) found.add(type.cast(view));
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findAll(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    /**
     * Creates the fertility logbook directly through LogbookSource for a patient with ID 11,
     * skipping the add screen.
     */
    static Logbook logbook() {
        Patient lena = new Patient();
        lena.ID = "11";
        lena.firstName = "Lena";
        return ServiceLocator.getInstance().get(LogbookSource.class).add("fertility", lena);
    }

    static Intent forLogbook(Class<?> type, Logbook logbook) {
        // Each logbook screen in these tests reads its logbook by uid from the logbook_id extra.
        return new Intent(RuntimeEnvironment.getApplication(), type).putExtra("logbook_id", logbook.uid);
    }

    @Test
    public void aNewLogbookForAPatientOpensWithWelcomeTermsAndSettings() {
        // Blocking on the first ready account, with a 10 s timeout, makes sure the login against
        // the server has finished before the add screen lists what it offers.
        AccountSource accounts = ServiceLocator.getInstance().get(AccountSource.class);
        accounts.reload();
        accounts.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();

        AddLogbookActivity add = start(AddLogbookActivity.class, new Intent());
        List<ListView> lists = findAll(add.getWindow().getDecorView(), ListView.class, new ArrayList<>());
        // The positions picked depend on the order of the seeded lists; the name and patient
        // asserted below follow from these picks.
        lists.get(0).performItemClick(null, 1, 1);
        lists.get(1).performItemClick(null, 2, 2);
        clickSave(add);

        LZD_LogbookActivity logbookActivity = next(add, LZD_LogbookActivity.class);
        // get(0) relies on this being the only logbook stored.
        Logbook logbook = Logbook.loadAll().get(0);
        assertEquals("Zyklus-Tagebuch", logbook.name);
        assertEquals("Jonas Beispiel", logbook.patientName);
        // A new fertility logbook leads through welcome, terms and settings in that order; each
        // save starts the next screen, which is built from the intent the previous one started.
        WelcomeActivity welcome = next(logbookActivity, WelcomeActivity.class);
        clickSave(welcome);
        TermsActivity terms = next(welcome, TermsActivity.class);
        clickSave(terms);
        SettingsActivity settings = next(terms, SettingsActivity.class);
        assertEquals(logbook.uid, settings.getIntent().getStringExtra("logbook_id"));
    }

    @Test
    public void settingsScheduleThePeriodReminderForTheDayBeforeAt9AndItOpensTheLogbook() {
        Logbook logbook = logbook();
        // The last period began three days ago, at midnight, since clearTime drops the time of
        // day.
        Date firstDay = DateHelper.addDays(DateHelper.clearTime(new Date()), -3);
        SettingsActivity settings = start(SettingsActivity.class, forLogbook(SettingsActivity.class, logbook));
        // frm is a private field read by reflection; values are set on the form directly instead
        // of through its widgets.
        Form2 form = ReflectionHelpers.getField(settings, "frm");
        form.setValue("use_case", "control");
        form.setValue("first_day_last_period", DateHelper.formatAsTS(firstDay));
        form.setValue("cycle_length", "28");
        // notif_mc set to the list [mc_start] turns on the reminder whose alarm is checked below.
        form.setValue("notif_mc", "[mc_start]");
        clickSave(settings);

        Calendar expected = Calendar.getInstance();
        // A 28-day cycle that began three days ago starts its next period on firstDay + 28; the
        // reminder is the day before, firstDay + 27, at 09:00, i.e. 24 days from today. Minutes
        // and seconds are already zero from clearTime, so only the hour is set.
        expected.setTime(DateHelper.addDays(firstDay, 27));
        expected.set(Calendar.HOUR_OF_DAY, 9);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) settings.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertEquals(expected.getTimeInMillis(), alarm.triggerAtTime);
        // The alarm repeats each cycle: 28 days × 86,400,000 ms = 2,419,200,000 ms.
        assertEquals(28 * 86400000L, alarm.interval);

        // the alarm posts the reminder; a tap on it opens the logbook
        new AlarmReceiver().onReceive(settings, shadowOf(alarm.operation).getSavedIntent());
        // The receiver is called directly with the intent saved in the alarm's PendingIntent,
        // running it as the alarm would without advancing the clock.
        NotificationManager notifications = (NotificationManager) settings.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification's contentIntent is a PendingIntent; its saved intent is what a tap
        // would start.
        Intent tap = shadowOf(shadowOf(notifications).getAllNotifications().get(0).contentIntent).getSavedIntent();
        assertEquals(LZD_LogbookActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals(logbook.uid, tap.getStringExtra("logbook_id"));
    }

    @Test
    public void savedEntriesReachTheServerAndTheChart() throws Exception {
        Logbook logbook = logbook();
        // A fresh key set as the keystore's secureKey; entries are uploaded encrypted with it, so
        // the test can decrypt what the server got.
        byte[] key = Crypto.generateKey();
        ServiceLocator.getInstance().get(KeystoreService.class).secureKey = key;
        Date today = DateHelper.clearTime(new Date());
        // Three entries, two days ago, yesterday and today (d = 2, 1, 0), each saved through its
        // own AddActivity given the date as yyyyMMddHHmmss.
        for (int d = 2; d >= 0; d--) {
            Intent intent = forLogbook(AddActivity.class, logbook).putExtra("date", DateHelper.format(DateHelper.addDays(today, -d), "yyyyMMddHHmmss"));
            AddActivity add = start(AddActivity.class, intent);
            Form2 form = ReflectionHelpers.getField(add, "frm");
            // Comma decimals: d = 2 gives "36,7", d = 1 "36,6", d = 0 "36,5".
            form.setValue("AT", "36," + (5 + d));
            // Only the oldest entry marks the first day of a period; the others leave the field
            // empty.
            form.setValue("first_day_period", d == 2 ? "true" : "");
            clickSave(add);
        }

        // the journal gets each entry, encrypted with the secure key
        List<Map<String, Object>> sent = null;
        // Polls until the journal lists at least three events; if no journal ever arrives, sent
        // stays null and the size check below fails.
        for (int i = 0; i < 100 && (sent == null || sent.size() < 3); i++) {
            Thread.sleep(100);
            Map<String, Object> journal = server.logbooks.journal(logbook.uid);
            sent = journal == null ? null : (List<Map<String, Object>>) journal.get("events");
        }
        assertEquals(3, sent.size());
        Event first = new Event();
        // The oldest entry, the one that marks a period start, comes back with typ settings and
        // rvalue 36.7 parsed from "36,7".
        first.restoreFromJSON(Crypto.decrypt((String) sent.get(0).get("data"), key).getData());
        assertEquals("settings", first.typ);
        assertEquals(36.7, first.rvalue, 0);

        // a Paedexpert entry goes to the LZD in the upload format of its type
        ServiceLocator.getInstance().get(LogbookSource.class).syncLZDEvent(EventHelper.loadItems(logbook.uid).get(0));
        for (int i = 0; i < 100 && server.logbooks.lzdEvents(logbook.uid).isEmpty(); i++) Thread.sleep(100);
        // The body is JSON with the temperature as a number in event.at and the logbook type in
        // logbook.type.
        JSONObject lzd = new JSONObject(server.logbooks.lzdEvents(logbook.uid).get(0));
        assertEquals(36.7, lzd.getJSONObject("event").getDouble("at"), 0);
        assertEquals("fertility", lzd.getJSONObject("logbook").getString("type"));

        // the chart of the current cycle shows the three temperatures
        LZD_LogbookActivity logbookActivity = start(LZD_LogbookActivity.class, forLogbook(LZD_LogbookActivity.class, logbook));
        // startView and chartView are private; calling updateGraph by reflection builds the chart
        // from the stored entries right away.
        Object listView = ReflectionHelpers.getField(logbookActivity, "startView");
        ReflectionHelpers.callInstanceMethod(listView, "updateGraph");
        ChartView chart = ReflectionHelpers.getField(listView, "chartView");
        assertEquals(3, chart.temperatureGraphView.events.size());
        // The graph's events run oldest first, so index 2 is today's 36,5.
        assertEquals(36.5, chart.temperatureGraphView.events.get(2).rvalue, 0);
    }

    /** Picks the day in the logbook's calendar and taps the info panel's button, which opens the day's entry. */
    static AddActivity openDay(LZD_LogbookActivity calendar, Date day) {
        // Selects the day by emitting it on the calendar adapter's subject instead of tapping a
        // cell.
        View decor = calendar.getWindow().getDecorView();
        ((EndlessCalendarAdapter) find(decor, MonthList.class).getAdapter()).subject.onNext(day);
        // The first CaptionButton in the tree is taken as the info panel's button.
        find(decor, CaptionButton.class).performClick();
        return next(calendar, AddActivity.class);
    }

    /** The logbook's entries that the server's journal holds, decrypted, by id (waits until the condition holds). */
    @SuppressWarnings("unchecked")
    private Map<String, Event> journal(Logbook logbook, byte[] key, Predicate<Map<String, Event>> until) throws Exception {
        // The map is rebuilt from scratch on each poll, so data and deleted flags reflect the
        // latest journal; polling stops once the map is non-empty and the condition holds, or
        // after 100 rounds.
        Map<String, Event> events = new HashMap<>();
        // The emptiness check keeps a condition such as events.get(id).isLocalDeleted from being
        // tested on an empty map, where get returns null.
        for (int i = 0; i < 100 && (events.isEmpty() || !until.test(events)); i++) {
            Thread.sleep(100);
            events.clear();
            Map<String, Object> journal = server.logbooks.journal(logbook.uid);
            // A journal not created yet counts as an empty list of events.
            for (Map<String, Object> sent : journal == null ? List.<Map<String, Object>>of() : (List<Map<String, Object>>) journal.get("events")) {
                Event event = new Event();
                event.restoreFromJSON(Crypto.decrypt((String) sent.get("data"), key).getData());
                // The flag arrives as a string; Boolean.valueOf gives true only for "true",
                // ignoring case, and false for anything else, null included.
                event.isLocalDeleted = Boolean.valueOf((String) sent.get("deleted"));
                // Keyed by the server's event id, so a later journal event with the same id
                // replaces an earlier one.
                events.put((String) sent.get("id"), event);
            }
        }
        // The map's text as failure message shows what did arrive when polling ran out.
        assertTrue(String.valueOf(events), until.test(events));
        return events;
    }

    @Test
    public void aDeletedEntryAndTheEarlierCycleLengthOfANewCycleReachTheServer() throws Exception {
        Logbook logbook = logbook();
        byte[] key = Crypto.generateKey();
        ServiceLocator.getInstance().get(KeystoreService.class).secureKey = key;
        Date today = DateHelper.clearTime(new Date());
        SettingsActivity settings = start(SettingsActivity.class, forLogbook(SettingsActivity.class, logbook));
        Form2 form = ReflectionHelpers.getField(settings, "frm");
        form.setValue("use_case", "control");
        // The last period began 30 days ago with a cycle length of 28, so today lies past the
        // expected start of the next cycle.
        form.setValue("first_day_last_period", DateHelper.formatAsTS(DateHelper.addDays(today, -30)));
        form.setValue("cycle_length", "28");
        clickSave(settings);
        LZD_LogbookActivity calendar = start(LZD_LogbookActivity.class, forLogbook(LZD_LogbookActivity.class, logbook));
        // Saving the day ten days ago, with nothing changed, still stores an entry: the journal
        // then holds two events, the settings cycle and this entry.
        clickSave(openDay(calendar, DateHelper.addDays(today, -10)));
        Map<String, Event> sent = journal(logbook, key, events -> events.size() == 2);
        String cycle = null, entry = null;
        // The settings event's id is kept as the cycle's, the other one as the entry's.
        for (Map.Entry<String, Event> e : sent.entrySet()) {
            if ("settings".equals(e.getValue().typ)) cycle = e.getKey(); else entry = e.getKey();
        }

        // the entry of ten days ago is deleted from its day, and the calendar still open drops it once that is synced
        Date day = DateHelper.addDays(today, -10);
        // days.data must hold the entry before the delete, or the null check at the end would
        // prove nothing.
        EndlessCalendarAdapter days = (EndlessCalendarAdapter) find(calendar.getWindow().getDecorView(), MonthList.class).getAdapter();
        assertNotNull(days.data.getCalendarEntryEvent(day));
        AddActivity add = openDay(calendar, day);
        // The RedButton asks for confirmation; the positive button of the latest dialog confirms
        // the delete.
        find(add.getWindow().getDecorView(), RedButton.class).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A final copy for the lambda, since entry is assigned twice and so is not effectively
        // final.
        String deleted = entry;
        journal(logbook, key, events -> events.get(deleted).isLocalDeleted);
        // Each round also idles the main looper, so work the sync posts to the main thread runs
        // while the test waits.
        for (int i = 0; i < 100 && days.data.getCalendarEntryEvent(day) != null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNull(days.data.getCalendarEntryEvent(day));

        // a new cycle today gives the earlier one its length
        add = openDay(calendar, today);
        // Today becomes the first day of a period, starting a new cycle.
        ReflectionHelpers.<Form2>getField(add, "frm").setValue("first_day_period", "true");
        clickSave(add);
        // The earlier cycle began 30 days ago, so a new one today gives it length 30 instead of
        // the 28 entered; the three events are the settings, the deleted entry still listed with
        // its flag, and today's entry.
        String earlier = cycle;
        journal(logbook, key, events -> events.size() == 3 && "30".equals(EventHelper.getDataForKey(events.get(earlier), "cycle_length")));
    }

    @Test
    public void anEntryScreenWithoutALogbookIgnoresSaveAndSurvivesRecreation() {
        // Without a logbook_id extra the entry screen has no logbook.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddActivity.class).putExtra("date", "20240601000000");
        ActivityController<AddActivity> screen = Robolectric.buildActivity(AddActivity.class, intent).setup();
        clickSave(screen.get());
        // recreate() destroys and builds the activity again, as on a configuration change; the
        // test needs that not to throw and the event table to stay empty.
        screen.recreate();
        assertTrue(DBHolder.getInstance().getDefSession().getEventDao().loadAll().isEmpty());
    }

    @Test
    public void remindersScheduledForTwoKeysBothStay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A bare activity serves as context; NotificationService is used without any fertility
        // screen.
        NotificationService reminders = new NotificationService(activity);
        Date day = DateHelper.addDays(new Date(), 2);
        // The last arguments 3 and 2 match the five alarms expected in total, three from this call
        // and two from the next.
        reminders.scheduleNotifications(activity, "lb", "lzd_notif_sp_title", new Date(day.getTime()), 0, 3);
        // the reminders' ids come from the clock
        SystemClock.sleep(1000);
        reminders.scheduleNotifications(activity, "lb", "lzd_next_period_tmw", new Date(day.getTime()), 0, 2);
        assertEquals(5, shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms().size());
    }

    /** Where the view, laid out at 706 x 700 px, draws rectangles and (non-empty) texts with a paint of the colour. */
    static List<Point> drawn(View view, int color) {
        List<Point> found = new ArrayList<>();
        // Laid out without a measure pass at a fixed 706 × 700, so drawn coordinates are the same
        // on every run.
        view.layout(0, 0, 706, 700);
        // Only drawRect(Rect, Paint) and drawText(String, float, float, Paint) are intercepted;
        // other overloads draw onto the bitmap unrecorded.
        view.draw(new Canvas(Bitmap.createBitmap(706, 700, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawRect(Rect r, Paint paint) {
                // Records each matching rectangle's top-left corner.
                if (paint.getColor() == color) found.add(new Point(r.left, r.top));
            }

            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                // x is floored and y truncated, which agree for positive values; empty texts are
                // skipped so blank cells are not counted.
                if (paint.getColor() == color && !text.isEmpty()) found.add(new Point((int) Math.floor(x), (int) y));
            }
        });
        return found;
    }

    @Test
    public void theMonthGridStartsOnMondayAndShowsItsLastDay() {
        // setDefault changes the zone for the whole JVM, so the device's zone is kept and restored
        // in finally for later tests.
        TimeZone device = TimeZone.getDefault();
        try {
            // Both zones must give the same grid, so cell positions do not shift with the device's
            // zone.
            for (String zone : new String[]{"Europe/Berlin", "America/New_York"}) {
                TimeZone.setDefault(TimeZone.getTimeZone(zone));
                // July 2024 begins on a Monday; an entry and the selection on its last day, cell 30 of cells 101 px apart
                Event last = new Event();
                // Parsed inside the loop, so the date is midnight in the zone just set.
                last.start = DateHelper.parse("20240731000000", "yyyyMMddHHmmss");
                MonthView month = new MonthView(RuntimeEnvironment.getApplication(), null);
                // The month is given by its first day at 00:30; the last day is both selected and
                // holds the one entry.
                month.setValues(DateHelper.parse("20240701003000", "yyyyMMddHHmmss"), last.start, new FertilityData(new ArrayList<>(List.of(last))));
                // One white mark per day, 31 in all; the first day at (0, 0) sits in the grid's
                // top-left cell.
                List<Point> days = drawn(month, Color.WHITE);
                assertEquals(zone, 31, days.size());
                assertEquals(zone, new Point(0, 0), days.get(0));
                // Cell 30, zero-based, with 7 cells per row: 30 = 4 × 7 + 2, so row 4 and column
                // 2, at (2 × 101, 4 × 101) = (202, 404); each of the two colours is drawn there
                // and nowhere else.
                assertEquals(zone, List.of(new Point(2 * 101, 4 * 101)), drawn(month, Color.parseColor("#C4DDF1")));
                assertEquals(zone, List.of(new Point(2 * 101, 4 * 101)), drawn(month, Color.parseColor("#1F639A")));
            }
        } finally {
            TimeZone.setDefault(device);
        }
    }

    @Test
    public void theValueTableShowsAnEveningEntryInItsDaysColumn() {
        Event evening = new Event(), next = new Event();
        // Both entries are at 20:00, a day apart.
        evening.start = DateHelper.parse("20240601200000", "yyyyMMddHHmmss");
        // The comment holds the values as JSON; the table draws "s" and "dry" for key ZS.
        evening.comment = "{\"ZS\":\"s\"}";
        next.start = DateHelper.parse("20240602200000", "yyyyMMddHHmmss");
        next.comment = "{\"ZS\":\"dry\"}";
        ValueTableView table = new ValueTableView(RuntimeEnvironment.getApplication());
        table.events = List.of(evening, next);
        // Columns are counted in 20 dp grid units, turned into pixels.
        int grid = LayoutDimensions.dpToPx(20);
        List<Integer> columns = new ArrayList<>();
        // Marks within the first grid row are left out; floorDiv(x, grid) gives each remaining
        // mark's column, and 0 then 1 means the evening entry stays in its own day's column rather
        // than moving to the next.
        for (Point p : drawn(table, Color.parseColor("#485465"))) {
            if (p.y > grid) columns.add(Math.floorDiv(p.x, grid));
        }
        assertEquals(List.of(0, 1), columns);
    }
}
