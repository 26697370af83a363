/*
 * Tests services-tab entries, QR-code telemedicine, push-started video calls and account-gated
 * rows by running the app's activities, fragments and services under Robolectric against a local
 * PracticeServer. Before each test the server starts and its URL goes into the preferences, and
 * after each test it stops. The helpers find the ServicesFragment inside MainActivity, locate rows
 * by their ListInfo name, tap them, and open a started intent only after checking its target
 * class. Work that loads asynchronously is awaited by polling, which idles the main looper between
 * sleeps. The scheduler test swaps RxJava's io and computation schedulers and resets them in
 * finally.
 */
package com.elbetec.praxis_app.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.elbetec.praxis_app.StartApp;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.MainActivity;
import com.elbetec.praxis_app.core.activities.TextViewActivity;
import com.elbetec.praxis_app.core.lists.ListInfo;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.telemed.TeleMedOVSService;
import com.elbetec.praxis_app.telemed.activities.TeleMedActivity;
import com.elbetec.praxis_app.utils.HeadsUpNotificationActionReceiver;
import com.elbetec.praxis_app.utils.HeadsUpNotificationService;
import com.elbetec.praxis_app.utils.PushService;
import com.elbetec.praxis_app.videochat.activities.ExternalOVSScreeningCallActivity;
import com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import camera.QrCodeScanner;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.reactivex.rxjava3.schedulers.TestScheduler;
import common.ServiceLocator;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** Services entries, telemedicine and video calls, through the app's classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEntriesTest {
    /**
     * A new server is created for each test in startServer.
     */
    private PracticeServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        // The server is seeded with PracticeServer.SEED and given the login credentials the app's
        // NetworkingService reads, so the app's login matches the account the server serves.
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        // The string returned by start becomes api_base_url; commit writes it synchronously, so
        // the next network call already uses it.
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 200 rounds with a 50 ms sleep give the 10 s limit, and the final assertTrue makes
        // a timeout fail the test.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    private MainActivity openServicesTab() throws InterruptedException {
        // Reloading first makes the tab's rows reflect the server's current account.
        ServiceLocator.getInstance().get(AccountSource.class).reload();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_to_open", "services")).setup().get();
        // The QR-scan row serves as the sign that the list has loaded.
        await(() -> rowOf(main, "telemed_qr_scan") >= 0);
        return main;
    }

    /** The position of the services tab's row with that name, or -1. */
    private static int rowOf(MainActivity main, String name) {
        // Before the fragment has a view, find gets null and returns null, so the loop's null
        // check makes the result -1.
        ListView list = find(services(main).getView(), ListView.class);
        for (int i = 0; list != null && i < list.getCount(); i++) {
            // Null items are skipped before the cast to ListInfo.
            if (list.getItemAtPosition(i) != null && name.equals(((ListInfo) list.getItemAtPosition(i)).name)) return i;
        }
        return -1;
    }

    /**
     * A depth-first search that returns the first view of the type in tree order, or null.
     */
    private static <V> V find(View view, Class<V> type) {
        if (type.isInstance(view)) return type.cast(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            V found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    private static ServicesFragment services(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ServicesFragment) return (ServicesFragment) fragment;
        }
        // Throwing here gives a clear failure instead of a null fragment further on.
        throw new AssertionError("no services tab");
    }

    /** Taps the services tab's row and returns the screen it starts (null: none). */
    private static Intent tap(MainActivity main, String name) {
        int row = rowOf(main, name);
        // A null view is passed, so the click depends only on position and id, both set to the row
        // index.
        find(services(main).getView(), ListView.class).performItemClick(null, row, row);
        return shadowOf(main).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        // Checking the target class first makes a wrong hand-off fail here rather than inside the
        // built activity.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String texts(Activity activity) {
        // StartApp.texts collects the screen's texts, and toString turns them into one string that
        // serves both for contains and as the assertion message.
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void aScannedQrCodeStoresTheOvsSessionAndLeadsToTheWaitingRoom() throws Exception {
        MainActivity main = openServicesTab();
        // without the camera the entry asks for it; the granted permissions lead on to the scanner
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, tap(main, "telemed_qr_scan").getAction());
        // Permissions are granted in the shadow, and the fragment's callback is called with the
        // results it would get from the system; 0 is PackageManager.PERMISSION_GRANTED.
        shadowOf(app).grantPermissions(TeleMedOVSService.QRCODE_PERMISSIONS);
        services(main).onRequestPermissionsResult(TeleMedOVSService.REQUEST_GRANT_QRCODESCAN_TELEMED_PERMISSIONS, TeleMedOVSService.QRCODE_PERMISSIONS, new int[]{0, 0});
        TeleMedActivity scan = open(TeleMedActivity.class, shadowOf(main).getNextStartedActivity()).get();
        // present hands the scanner a decoded text. A URL that is not an OVS code gets an error
        // message and activates no session.
        QrCodeScanner.present("https://example.org/kein-ovs-code");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(scan), texts(scan).contains("keine Videosprechstunde"));
        assertFalse(TeleMedOVSService.isOVSactivated());

        // A JSON payload with ovs_token activates the session, stores the token in the logbook and
        // finishes the scan screen.
        QrCodeScanner.present("{\"ovs_token\":\"T-42\",\"patient_name\":\"Lena Beispiel\",\"indication\":\"Kontrolle\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TeleMedOVSService.isOVSactivated());
        assertEquals("T-42", TeleMedOVSService.loadOVSLogbook().getToken());
        assertTrue(scan.isFinishing());

        // The lobby is opened from the intent the scan screen started, which carries the patient
        // name shown there.
        ActivityController<OVSLobbyActivity> lobby = open(OVSLobbyActivity.class, shadowOf(scan).getNextStartedActivity());
        assertTrue(texts(lobby.get()), texts(lobby.get()).contains("Patient: Lena Beispiel"));
        // Pausing the lobby writes a start date into the logbook's durations.
        lobby.pause();
        assertTrue(TeleMedOVSService.loadOVSLogbook().getDurations().contains("startdate"));
    }

    @Test
    public void aVideoCallPushRingsWithThreeActionsAndDecliningReportsToTheServer() throws Exception {
        // A video-call push carries a token and a name, and PushService passes the ringing on to
        // HeadsUpNotificationService by starting it.
        Intent push = new Intent(app, PushService.class).putExtra("action", "video-call").putExtra("token", "tan-7").putExtra("name", "Anna B");
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(HeadsUpNotificationService.class.getName(), ring.getComponent().getClassName());
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1.
        Robolectric.buildService(HeadsUpNotificationService.class, ring).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification call = shadowOf(manager).getNotification(HeadsUpNotificationService.VS_NOTIFICATION_ID);
        assertNotNull(call.fullScreenIntent);
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : call.actions) actions.add(action.title.toString());
        // Action order matters: index 0 is decline and index 2 is OK, and the steps below use them
        // that way.
        assertEquals(List.of("Ablehnen", "Schon da", "OK →"), actions);

        // OK opens the call screen, whose WebView loads the video service's page, and ends the ringing
        ActivityController<ExternalOVSScreeningCallActivity> screen = open(ExternalOVSScreeningCallActivity.class, shadowOf(call.actions[2].actionIntent).getSavedIntent());
        WebView page = find(screen.get().getWindow().getDecorView(), WebView.class);
        // The URL carries the token and the name, with the name's space percent-encoded as %20.
        assertEquals("https://consult.example/videosprechstunde/patient/direct?userTAN=tan-7&name=Anna%20B&agb=1&autoAccept=1", shadowOf(page).getLastLoadedUrl());
        assertNull(shadowOf(manager).getNotification(HeadsUpNotificationService.VS_NOTIFICATION_ID));

        // The decline intent goes straight to the receiver, which stops the ringing service and
        // reports to the server off the main thread.
        new HeadsUpNotificationActionReceiver().onReceive(app, shadowOf(call.actions[0].actionIntent).getSavedIntent());
        assertEquals(HeadsUpNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The report arrives asynchronously, so the test polls for up to 100 × 50 ms = 5 s.
        for (int i = 0; i < 100 && server.notTakenCalls.isEmpty(); i++) Thread.sleep(50);
        assertEquals(List.of(Map.of("token", "tan-7", "reason", "denied")), server.notTakenCalls);
    }

    @Test
    public void aRestartWithoutPushDataPostsNoCallAndStopsAfterAMinute() {
        // The TestScheduler serves as the computation scheduler, so the one-minute timeout can be
        // advanced without waiting, while trampoline runs io work inline.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        try {
            // a sticky restart hands the service a null intent
            HeadsUpNotificationService ring = Robolectric.buildService(HeadsUpNotificationService.class).create().get();
            // Calls onStartCommand directly with a null intent and start id 2.
            ring.onStartCommand(null, 0, 2);
            assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
            // Advancing 60 s fires the timeout, and idling runs the stop on the main thread.
            clock.advanceTimeBy(60, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(shadowOf(ring).isStoppedBySelf());
        } finally {
            // Resetting restores the default schedulers for the tests that follow.
            RxJavaPlugins.reset();
        }
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theJenafarmEntryNeedsTheAccountPropertyAndOpensItsText() throws Exception {
        MainActivity main = openServicesTab();
        // Without the account property, the row is absent.
        assertEquals(-1, rowOf(main, "jenafarm_service_name"));
        ((Map<String, Object>) server.account().get("properties")).put("has_jenapharm", "true");
        ServiceLocator.getInstance().get(AccountSource.class).reload();
        await(() -> rowOf(main, "jenafarm_service_name") >= 0);
        TextViewActivity text = open(TextViewActivity.class, tap(main, "jenafarm_service_name")).get();
        assertTrue(texts(text), texts(text).contains("Verhütung"));
    }
}
