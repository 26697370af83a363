/*
 * Each test creates a logbook through LogbookSource, writes events straight into the local
 * database with store(), opens LZD_LogbookActivity for it and reads the screen as a flat list of
 * texts from Views.texts, checking a row's fields by their position after its date text. Label
 * colours come from the ColorDrawable background of the TextView that shows a given text, and
 * visibility from isShown. The last test instead goes through the add-logbook and add-entry
 * screens against a PracticeServer that it starts and stops itself.
 */
package com.elbetec.praxis_app.lzd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Patient;
import com.elbetec.praxis_app.core.database.DBHolder;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.form.Views;
import com.elbetec.praxis_app.form.field.ScalaField;
import com.elbetec.praxis_app.logbook.AddLogbookActivity;
import com.elbetec.praxis_app.logbook.LogbookSource;
import com.elbetec.praxis_app.logbook.model.Event;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.headache.activities.AddEventActivity;

import common.ServiceLocator;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The asthma, headache, rheuma, eczema and AIE logbooks: their lists in LZD_LogbookActivity and the headache add screen. */
@RunWith(RobolectricTestRunner.class)
public class LogbookTypesTest {

    /**
     * Starts the activity through resume, then idles the main looper so work posted during startup
     * has run.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Logbook logbook(String type) {
        Patient lena = new Patient();
        lena.ID = "11";
        lena.firstName = "Lena";
        return ServiceLocator.getInstance().get(LogbookSource.class).add(type, lena);
    }

    /**
     * month is 1-based and turned into Calendar's 0-based month; minutes and seconds are zero, but
     * milliseconds keep the current clock's, since the Calendar is not cleared.
     */
    private static void store(Logbook logbook, String typ, int month, int day, int hour, String value, long ivalue, double rvalue) {
        Calendar c = Calendar.getInstance();
        c.set(2024, month - 1, day, hour, 0, 0);
        Event e = new Event();
        e.logbook_id = logbook.uid;
        e.typ = typ;
        e.start = c.getTime();
        e.value = value;
        e.ivalue = ivalue;
        e.rvalue = rvalue;
        DBHolder.getInstance().getDefSession().getEventDao().save(e);
    }

    private static View open(Logbook logbook) {
        // The screen finds its logbook by uid from the logbook_id extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LZD_LogbookActivity.class).putExtra("logbook_id", logbook.uid);
        return start(LZD_LogbookActivity.class, intent).getWindow().getDecorView();
    }

    /** The background colour of the label showing the text. */
    private static int background(View root, String text) {
        // The first label with the text decides; the cast fails if its background is not a
        // ColorDrawable, and a missing text fails with all the screen's texts in the message.
        for (TextView t : Views.all(root, TextView.class)) {
            if (t.getText().toString().equals(text)) return ((ColorDrawable) t.getBackground()).getColor();
        }
        throw new AssertionError("no " + text + " in " + Views.texts(root));
    }

    private static boolean shown(View root, String text) {
        for (TextView t : Views.all(root, TextView.class)) {
            // isShown is false when the view or any ancestor is not visible, so text in a hidden
            // panel counts as not shown.
            if (t.isShown() && t.getText().toString().equals(text)) return true;
        }
        return false;
    }

    @Test
    public void asthmaReadingsShowTheirPercentOfTheBestValueThenInForce() {
        Logbook logbook = logbook("asthma");
        // Best values of 450 from the first month and 500 from the second.
        store(logbook, "best_value", 1, 1, 8, "450", 450, 0);
        store(logbook, "best_value", 2, 1, 8, "500", 500, 0);
        store(logbook, "peakflow", 1, 10, 8, "360", 360, 0);
        // Each reading is set against the best value in force at its time: 360 / 450 = 80 %, 200 /
        // 500 = 40 %.
        store(logbook, "peakflow", 2, 10, 14, "200", 200, 0);
        View screen = open(logbook);
        List<String> texts = Views.texts(screen);
        int jan = texts.indexOf("10.01.2024"), feb = texts.indexOf("10.02.2024");
        // After a reading's date come the time of day with the hour, the value with its unit, and
        // the percentage.
        assertEquals(List.of("10.02.2024", "mittags (14:00)", "200 l/min", "40 %"), texts.subList(feb, feb + 4));
        assertEquals(List.of("10.01.2024", "morgens (08:00)", "360 l/min", "80 %"), texts.subList(jan, jan + 4));
        assertEquals(0xFF3BA045, background(screen, "\ue81e"));
        assertEquals(0xFFD9453D, background(screen, "\ue822"));

        // The best-value explanation is hidden until Info is tapped.
        assertFalse(shown(screen, "Ihr persönlicher Bestwert"));
        Views.tap(screen, "Info");
        assertTrue(shown(screen, "Ihr persönlicher Bestwert"));
    }

    @Test
    public void headacheAndRheumaEntriesShowDurationAndIntensityColour() {
        for (String type : new String[]{"headache", "rheuma"}) {
            Logbook logbook = logbook(type);
            // The two entries differ in ivalue, 3 and 8, and in rvalue, 0 and 2; the text after
            // each date is its duration label.
            store(logbook, type, 3, 1, 9, "3", 3, 0);
            store(logbook, type, 3, 2, 9, "8", 8, 2);
            View screen = open(logbook);
            List<String> texts = Views.texts(screen);
            assertEquals("unter 1 Stunde", texts.get(texts.indexOf("01.03.2024") + 1));
            assertEquals("4 bis 12 Stunden", texts.get(texts.indexOf("02.03.2024") + 1));
            // The intensity picks both the icon and its background colour from ScalaField at the
            // same index.
            assertEquals((int) ScalaField.colors.get(3), background(screen, ScalaField.icons.get(3)));
            assertEquals((int) ScalaField.colors.get(8), background(screen, ScalaField.icons.get(8)));
        }
    }

    @Test
    public void aRheumaEntryKeepsItsValuesThroughItsJson() {
        Event entry = new Event();
        entry.typ = "rheuma";
        entry.value = "7";
        entry.ivalue = 3L;
        entry.rvalue = 2.0;
        Event restored = new Event();
        // value, ivalue and rvalue must survive toJSON followed by restoreFromJSON.
        restored.restoreFromJSON(entry.toJSON());
        assertEquals("7", restored.value);
        assertEquals(3L, (long) restored.ivalue);
        assertEquals(2.0, restored.rvalue, 0);
    }

    @Test
    public void eczemaAndAieQuestionnairesShowCompletenessAndTheMonthlyReport() {
        Logbook eczema = logbook("eczema");
        // value names the questionnaire and ivalue is 1 for the first entry and 0 for the second;
        // the screen must show both the check-mark and the three-dot labels.
        store(eczema, "eczema", 3, 1, 9, "poem", 1, 0);
        store(eczema, "eczema", 3, 2, 9, "pem", 0, 0);
        View screen = open(eczema);
        List<String> texts = Views.texts(screen);
        assertEquals("POEM-Fragebogen", texts.get(texts.indexOf("01.03.2024") + 1));
        assertEquals("PEM-Fragebogen", texts.get(texts.indexOf("02.03.2024") + 1));
        assertEquals(0xFF36A140, background(screen, "\u2713"));
        assertEquals(0xFFFF6700, background(screen, "\u00b7\u00b7\u00b7"));
        Views.tap(screen, "Info");
        assertTrue(shown(screen, "CDLQI = Lebensqualität bei Hautkrankheiten im Kindesalter"));
        assertTrue(shown(screen, "noch unvollständig"));

        Logbook aie = logbook("aie");
        // An "Mb" entry is listed under its month with "Monatsbericht"; an unknown value such as
        // aie_diary is shown as it is.
        store(aie, "aie", 3, 1, 9, "Mb", 1, 0);
        store(aie, "aie", 3, 5, 9, "aie_diary", 0, 0);
        screen = open(aie);
        texts = Views.texts(screen);
        assertEquals("Monatsbericht", texts.get(texts.indexOf("03.2024") + 1));
        assertEquals("aie_diary", texts.get(texts.indexOf("05.03.2024") + 1));
        // The monthly report's colour sits on the label's parent row, not on the label.
        assertEquals(0xFFFFFFC5, ((ColorDrawable) ((View) Views.all(screen, TextView.class).stream()
                .filter(t -> t.getText().toString().equals("Monatsbericht")).findFirst().get().getParent()).getBackground()).getColor());
        assertEquals(0xFFFF6700, background(screen, "\u00b7\u00b7\u00b7"));
    }

    @Test
    public void aHeadacheLogbookAddedForAPatientTakesAnEntryFromItsAddScreen() throws Exception {
        // This test starts its own server, since the class has no @Before for one.
        PracticeServer server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        try {
            AccountSource accounts = ServiceLocator.getInstance().get(AccountSource.class);
            accounts.reload();
            // Waits up to 10 s for the login to finish before the add screen lists what it offers.
            accounts.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
            AddLogbookActivity add = start(AddLogbookActivity.class, new Intent());
            List<ListView> lists = Views.all(add.getWindow().getDecorView(), ListView.class);
            // Position 3 of the first list is the pick that the asserted headache title follows
            // from, given the seeded order.
            lists.get(0).performItemClick(null, 3, 3);
            lists.get(1).performItemClick(null, 2, 2);
            Views.tap(add.getWindow().getDecorView(), "Speichern");

            // The add screen's next started intent opens the new logbook.
            LZD_LogbookActivity logbook = start(LZD_LogbookActivity.class, shadowOf(add).getNextStartedActivity());
            View screen = logbook.getWindow().getDecorView();
            assertTrue(Views.texts(screen).contains("Kopfschmerz-Tagebuch"));
            assertTrue(Views.texts(screen).contains("Noch keine Kopfschmerz-Einträge"));
            Views.tap(screen, "Neuer Eintrag");
            AddEventActivity entry = start(AddEventActivity.class, shadowOf(logbook).getNextStartedActivity());
            Views.tap(entry.getWindow().getDecorView(), "12 bis 24 Stunden");
            // The first SeekBar set to 6 is the intensity whose icon and colour are checked below.
            Views.all(entry.getWindow().getDecorView(), SeekBar.class).get(0).setProgress(6);
            Views.tap(entry.getWindow().getDecorView(), "Speichern");
            // Idling runs the save's posted work so the list screen has updated.
            shadowOf(Looper.getMainLooper()).idle();

            // The entry screen closes after saving, and the logbook screen, still open, now lists
            // the new entry's duration.
            assertTrue(entry.isFinishing());
            assertTrue(Views.texts(screen).contains("12 bis 24 Stunden"));
            assertEquals((int) ScalaField.colors.get(6), background(screen, ScalaField.icons.get(6)));
        } finally {
            // In finally, so the server stops even when an assertion fails.
            server.stop();
        }
    }
}
