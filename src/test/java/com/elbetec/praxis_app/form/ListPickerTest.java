/*
 * Checks the round trip between a list row and its picker screen. Clicking the row records a
 * request for ListVariantsActivity with code 1. The test builds that activity from the recorded
 * intent, acts in it, and hands its result code and intent to Form.onActivityResult, which writes
 * the choice back into the field and its row. Three cases are covered: a single choice, a multiple
 * choice with entries added and deleted, and insurers loaded from a locally started PracticeServer
 * and filtered by typed terms.
 */
package com.elbetec.praxis_app.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.form.control.list.InputCell;
import com.elbetec.praxis_app.form.control.list.InsurancesSource;
import com.elbetec.praxis_app.form.control.list.ListVariantsActivity;
import com.elbetec.praxis_app.form.control.list.StringsSource;
import com.elbetec.praxis_app.form.field.ListField;

import de.monks.libs.layout.ButtonView;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** ListControl → ListVariantsActivity → Form.onActivityResult, as a host screen joins them. */
@RunWith(RobolectricTestRunner.class)
public class ListPickerTest {
    /**
     * JUnit creates a new test-class instance for each test, so each test gets its own started
     * host Activity.
     */
    private final Activity host = Robolectric.buildActivity(Activity.class).setup().get();

    /** Opens the picker from the field's row; returns it with the list it shows. */
    private ListVariantsActivity openPicker(ListField field) {
        // Robolectric only records the started activity instead of launching it, so the picker is
        // built here from the recorded intent.
        field.control.performClick();
        ShadowActivity.IntentForResult request = shadowOf(host).getNextStartedActivityForResult();
        // Form.onActivityResult is later called with this same code 1.
        assertEquals(1, request.requestCode);
        ListVariantsActivity picker = Robolectric.buildActivity(ListVariantsActivity.class, request.intent).setup().get();
        // Lets work the picker posted during setup run, so its list is filled before the caller
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
        return picker;
    }

    /**
     * Returns the adapter position whose row view shows the text. Rows are built through the
     * adapter's getView rather than read from ListView children, so rows not attached to the list
     * are found too. If nothing matches, it throws with the name.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Views.texts(list.getAdapter().getView(i, null, list)).contains(name)) return i;
        }
        throw new AssertionError(name);
    }

    @Test
    public void singleChoiceComesBackIntoTheListControl() {
        ListField med = new ListField("med", "Aspirin", false).addListSource(new StringsSource(new ArrayList<>(Arrays.asList("Aspirin", "Ibuprofen"))));
        med.setCaption("Medikament");
        Form form = new Form().addField(med);
        form.createYlayouts(host);
        ListVariantsActivity picker = openPicker(med);
        ListView list = Views.all(picker.getWindow().getDecorView(), ListView.class).get(0);

        // After picking in single-choice mode, idling for 200 ms lets any delayed work from the
        // click run before finishing is checked.
        shadowOf(list).performItemClick(position(list, "Ibuprofen"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertTrue(picker.isFinishing());
        // The picker reports a pick with RESULT_FIRST_USER, not RESULT_OK, and the form accepts
        // that code.
        assertEquals(Activity.RESULT_FIRST_USER, shadowOf(picker).getResultCode());

        // true means the form handled the request; the field value becomes the picked entry, and
        // the row shows it.
        assertTrue(form.onActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
        assertEquals("Ibuprofen", med.value);
        assertTrue(Views.texts(med.control).contains("Ibuprofen"));
    }

    @Test
    public void multipleChoiceAddsAndDeletesOwnEntries() {
        // A mutable list backs the source because the picker adds and deletes entries, which later
        // show up in listSource. setValues preselects one entry.
        ListField allergies = new ListField("allergies", "", true).addListSource(new StringsSource(new ArrayList<>(Arrays.asList("Nüsse", "Pollen")))).setMultiple(true);
        allergies.setValues(new HashSet<>(Arrays.asList("Pollen")));
        Form form = new Form().addField(allergies);
        form.createYlayouts(host);
        ListVariantsActivity picker = openPicker(allergies);
        ListView list = Views.all(picker.getWindow().getDecorView(), ListView.class).get(0);

        // add an own entry through the input row, then pick it
        View input = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
        // The last adapter row is the input row for own entries.
        assertTrue(input instanceof InputCell);
        // Padded input; it is matched and returned as plain "Latex" later, so the entry is trimmed
        // when added.
        Views.all(input, EditText.class).get(0).setText(" Latex ");
        Views.all(input, ButtonView.class).get(0).performClick();
        // A newly added entry is not yet selected; this click selects it.
        shadowOf(list).performItemClick(position(list, "Latex"));

        // delete one through the confirm dialog (button ids fixed in the code)
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(list, "Nüsse"), 0);
        // The long press opens a confirm dialog whose positive button carries the delete label.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Löschen", confirm.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the deletion posted by the confirm button before saving.
        shadowOf(Looper.getMainLooper()).idle();

        // Save puts the selection, joined with "|", under "updatedlist": the preselected entry
        // first, then the added one.
        Views.tap(picker.getWindow().getDecorView(), "Speichern");
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals("Pollen|Latex", result.getStringExtra("updatedlist"));
        assertTrue(form.onActivityResult(1, shadowOf(picker).getResultCode(), result));
        // The deleted entry is gone from the source data as well as from the selection, and the
        // row shows the count "2" instead of names.
        assertEquals(new HashSet<>(Arrays.asList("Pollen", "Latex")), allergies.values);
        assertEquals(Arrays.asList("Pollen", "Latex"), allergies.listSource.getData());
        assertTrue(Views.texts(allergies.control).contains("2"));
    }

    @Test
    public void insurersComeFromThePracticeServerAndFilterBySearchTerms() throws Exception {
        // The server starts with its seed data and the login credentials from the app settings.
        // start(0) returns the base URL, stored as api_base_url so the app's requests reach this
        // server.
        PracticeServer server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        // The finally block stops the server even when an assertion fails.
        try {
            ListField insurance = new ListField("insurance", "", false).addListSource(new InsurancesSource());
            Form form = new Form().addField(insurance);
            form.createYlayouts(host);
            ListVariantsActivity picker = openPicker(insurance);
            ListView list = Views.all(picker.getWindow().getDecorView(), ListView.class).get(0);
            // Insurers load asynchronously. This polls up to 100 times at 50 ms, about five
            // seconds, idling the main looper so delivered results reach the adapter, until six
            // entries are listed.
            for (int i = 0; i < 100 && list.getAdapter().getCount() < 6; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(6, list.getAdapter().getCount());

            // Two comma-separated terms together narrow the six entries to one.
            Views.all(picker.getWindow().getDecorView(), EditText.class).get(0).setText("aok, bay");
            assertEquals(1, list.getAdapter().getCount());
            shadowOf(list).performItemClick(position(list, "AOK Bayern"));
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));

            assertTrue(form.onActivityResult(1, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent()));
            // The stored value is a composite key, here "1_false_false", while the row shows the
            // insurer's name.
            assertEquals("1_false_false", insurance.value);
            assertTrue(Views.texts(insurance.control).contains("AOK Bayern"));

            // a source given exclusions leaves those insurers out of its load
            InsurancesSource excluding = new InsurancesSource();
            // Exclusions are ids given as strings and are set before refreshSource, so the load
            // leaves insurer 2 out.
            excluding.exclusions = new ArrayList<>(List.of("2"));
            excluding.refreshSource();
            // Waits, as above, until the excluding source has loaded anything.
            for (int i = 0; i < 100 && excluding.getCount() == 0; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // doFilter applies a single term directly; with id 2 excluded, only one name matches
            // it.
            excluding.doFilter("aok");
            assertEquals(List.of("AOK Bayern"), new ArrayList<>(excluding.getDataMap().values()));
        } finally {
            server.stop();
        }
    }
}
