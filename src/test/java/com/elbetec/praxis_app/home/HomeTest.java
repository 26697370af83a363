/*
 * Runs the home tab and the booking flow against a PracticeServer started fresh for each test,
 * whose URL is stored as api_base_url before any screen is built. Most tests first load the
 * account through the AccountSource registered in the ServiceLocator, then build MainActivity or a
 * booking activity and poll the main looper until server data has reached the views. The tests
 * check which home rows the account flags allow, the practice card's dial, address and no-dialer
 * toast, the video row, patient selection, the token-backed booking page, the failure alerts, and
 * that late account data leaves a destroyed picker untouched.
 */
package com.elbetec.praxis_app.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.elbetec.praxis_app.StartApp;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.MainActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.home.fragments.OTVActivity;
import com.elbetec.praxis_app.home.fragments.OTV_SelectPatientActivity;
import com.elbetec.praxis_app.home.views.PraxisCell;
import com.elbetec.praxis_app.ui.YToolbarTextButton;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import common.ServiceLocator;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** The home tab, the practice card and online booking, against the practice server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class HomeTest {
    private PracticeServer server;

    @Before
    public void startServer() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        // commit() writes synchronously, so the URL is stored before any screen reads it.
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /**
     * Reloads the shared AccountSource and blocks for the first ready account; after ten seconds
     * the wait fails with an exception. Screens built afterwards find the account already loaded.
     */
    private void loadAccount() {
        AccountSource source = ServiceLocator.getInstance().get(AccountSource.class);
        source.reload();
        source.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    /**
     * Polls up to 100 times at 100 ms, about ten seconds, idling the main looper each round so
     * posted results reach the views. The final assertTrue fails the test if the condition never
     * held.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.get());
    }

    /**
     * Depth-first search for the first view of the type whose text starts with the prefix; a null
     * prefix matches any view of that type. With a prefix, the type must be a TextView or subclass
     * because of the cast.
     */
    private static <T extends View> T find(View view, Class<T> type, String text) {
        if (type.isInstance(view) && (text == null || ((TextView) view).getText().toString().startsWith(text))) return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static View screen(Activity activity) {
        // The decor view is the window root, so the search covers everything the activity window
        // shows.
        return activity.getWindow().getDecorView();
    }

    @Test
    public void homeTabShowsThePracticeTheNewsAndTheRowsTheAccountAllows() throws Exception {
        // Both flags are false on the server before loading; the assertions then show the video
        // row absent and the update-data row present.
        server.account().put("ovs-allowed", "false");
        server.account().put("confirmed", "false");
        loadAccount();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // A news headline from the server's data appearing marks the end of loading.
        await(() -> StartApp.texts(screen(activity)).contains("Grippeschutzimpfung ab Oktober"));
        String texts = StartApp.texts(screen(activity)).toString();
        assertTrue(texts, texts.contains("Dr. med. Petra Sommer") && texts.contains("Termin online buchen") && texts.contains("Ihre Daten aktualisieren"));
        assertFalse(texts, texts.contains("Videosprechstunde") || texts.contains("Kinderdocs"));
        // The address is not shown while the practice card is still closed.
        assertFalse(texts, texts.contains("Marktplatz 4"));
    }

    @Test
    public void thePracticeCardDialsOpensAndToastsWithoutDialer() throws Exception {
        loadAccount();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The dial control is the TextView whose text starts with that escaped symbol.
        await(() -> find(screen(activity), TextView.class, "\u260e") != null);
        find(screen(activity), TextView.class, "\u260e").performClick();
        // The started intent is read from the application's shadow, not the activity's.
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL with a tel: URI opens a dialer with the practice number filled in, not a
        // call.
        assertEquals("tel:+49 30 1234567", dial.getDataString());

        find(screen(activity), TextView.class, "Adressen und Sprechzeiten").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Once the card opens, the street and postcode lines appear as one text joined by a
        // newline.
        assertTrue(StartApp.texts(screen(activity)).contains("Marktplatz 4\n10115 Berlin"));

        // With checkActivities(true), starting an intent that no activity resolves throws, as on a
        // device without a phone app; the second tap must then show a toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        find(screen(activity), TextView.class, "\u260e").performClick();
        assertEquals("Auf diesem Gerät ist keine Telefon-App installiert.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theVideoRowOpensTheWaitingRoomOnceCameraAndMicrophoneAreAllowed() throws Exception {
        loadAccount();
        // Both permissions are granted up front, so the row click goes straight to the lobby.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.RECORD_AUDIO);
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> find(screen(home), TextView.class, "Sprechen Sie per Video mit Ihrer Praxis.") != null);
        View row = find(screen(home), TextView.class, "Sprechen Sie per Video mit Ihrer Praxis.");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        // performItemClick needs the list's direct child row and its position, hence the climb
        // from the text to the row.
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        assertEquals(com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookingNeedsAnUnlockedPatientAndLoadsThePageWithTheToken() throws Exception {
        loadAccount();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> find(screen(home), TextView.class, "Termin online buchen") != null);
        View row = find(screen(home), TextView.class, "Termin online buchen");
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        ListView rows = (ListView) row.getParent();
        rows.performItemClick(row, rows.getPositionForView(row), 0);
        // Booking starts with patient selection, not with the booking page.
        Intent selectIntent = shadowOf(home).getNextStartedActivity();
        assertEquals(OTV_SelectPatientActivity.class.getName(), selectIntent.getComponent().getClassName());
        OTV_SelectPatientActivity select = Robolectric.buildActivity(OTV_SelectPatientActivity.class, selectIntent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // A null text matches the first ListView in the window.
        ListView list = find(screen(select), ListView.class, null);
        // rows: header, Lena (booking unlocked), Jonas (not unlocked)
        list.performItemClick(list.getChildAt(2), 2, 2);
        // Picking the patient at position 2, who is not unlocked, shows this alert instead of
        // selecting.
        assertEquals("Für diesen Patienten ist die Online-Terminbuchung nicht freigeschaltet.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Position 1 is the unlocked patient; the toolbar button then starts the booking screen
        // for them.
        list.performItemClick(list.getChildAt(1), 1, 1);
        find(screen(select), YToolbarTextButton.class, null).performClick();
        Intent booking = shadowOf(select).getNextStartedActivity();
        assertEquals(OTVActivity.class.getName(), booking.getComponent().getClassName());
        // The patient id is passed as a string extra.
        assertEquals("11", booking.getStringExtra("patient_id"));

        // The booking screen first fetches a token from the server, then loads the booking page
        // with that token as a Bearer Authorization header.
        OTVActivity otv = Robolectric.buildActivity(OTVActivity.class, booking).setup().get();
        WebView web = find(screen(otv), WebView.class, null);
        await(() -> shadowOf(web).getLastLoadedUrl() != null);
        // server.requests records each request as method and path.
        assertTrue(server.requests.contains("GET patient_api/v2/patients/otv_token"));
        assertEquals(server.baseUrl() + "otv/booking", shadowOf(web).getLastLoadedUrl());
        // The header carries the exact token the server issued for patient 11.
        assertEquals("Bearer " + server.otvTokens.get("11"), shadowOf(web).getLastAdditionalHttpHeaders().get("Authorization"));
    }

    @Test
    public void bookingWithoutATokenOrOfflineShowsAnAlertAndClosesTheWaitDialog() throws Exception {
        loadAccount();
        // The booking screen is started directly for patient 12, for whom the server has no
        // booking token.
        Intent booking = new Intent(RuntimeEnvironment.getApplication(), OTVActivity.class).putExtra("patient_id", "12");
        Robolectric.buildActivity(OTVActivity.class, booking).setup();
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("Für diesen Patienten gibt es keinen Buchungszugang.",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        // Resets the dialog list so the checks below see only dialogs from the offline run.
        ShadowDialog.reset();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network means no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Robolectric.buildActivity(OTVActivity.class, booking).setup();
        // Offline, the alert is already shown when setup returns, with no polling.
        assertEquals("Keine Verbindung zum Server.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // No progress dialog may be left showing after the failure alert.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
    }

    @Test
    public void aClosedPatientPickerIsLeftAloneByTheAccountLoadedLater() throws Exception {
        // A fresh, unloaded AccountSource is registered, so the picker starts with an empty list,
        // and loadAccount later reloads this same instance.
        AccountSource fresh = new AccountSource();
        ServiceLocator.getInstance().register(AccountSource.class, fresh);
        ActivityController<OTV_SelectPatientActivity> select = Robolectric.buildActivity(OTV_SelectPatientActivity.class).setup();
        ListView list = find(screen(select.get()), ListView.class, null);
        // The picker is destroyed before the account arrives.
        select.pause().stop().destroy();
        loadAccount();
        shadowOf(Looper.getMainLooper()).idle();
        // The account loaded after destroy does not fill the destroyed picker's list.
        assertEquals(0, list.getAdapter().getCount());
    }

    @Test
    public void thePracticeRowGoesOnWithoutItsCollectedFragment() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The weak reference is empty, as if its fragment had been collected.
        ListInfoPraxis praxis = new ListInfoPraxis();
        praxis.wFragment = new WeakReference<>(null);
        // createView still returns a PraxisCell, and setOpen(true) does not leave the row marked
        // open.
        assertTrue(praxis.createView(new FrameLayout(activity)) instanceof PraxisCell);
        praxis.setOpen(true);
        assertFalse(praxis.getOpen());
    }
}
