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
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elbetec.praxis_app.StartApp;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.account.model.Account;
import com.elbetec.praxis_app.core.activities.TextViewActivity;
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

import camera.QrCodeScanner;
import common.ServiceLocator;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** Services entries, telemedicine and video calls, through the app's classes against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ServiceEntriesJobsTest {
    private PracticeServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startServer() throws Exception {
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void loadAccount() throws InterruptedException {
        AccountSource source = ServiceLocator.getInstance().get(AccountSource.class);
        Account before = source.lastKnownAccount;
        source.reload();
        for (int i = 0; i < 200 && source.lastKnownAccount == before; i++) Thread.sleep(50);
    }

    /** Clicks the entry in a services screen and returns the screen it starts. */
    private Intent click(ServiceListItem entry) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "services").commitNow();
        entry.onItemClick(fragment, null);
        return shadowOf(host).getNextStartedActivity();
    }

    private static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static String texts(Activity activity) {
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    public void aScannedQrCodeStoresTheOvsSessionAndLeadsToTheWaitingRoom() {
        shadowOf(app).grantPermissions(TeleMedOVSService.QRCODE_PERMISSIONS);
        TeleMedActivity scan = open(TeleMedActivity.class, click(new TeleMedOVSService())).get();
        QrCodeScanner.present("https://example.org/kein-ovs-code");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(scan), texts(scan).contains("keine Videosprechstunde"));
        assertFalse(TeleMedOVSService.isOVSactivated());

        QrCodeScanner.present("{\"ovs_token\":\"T-42\",\"patient_name\":\"Lena Beispiel\",\"indication\":\"Kontrolle\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TeleMedOVSService.isOVSactivated());
        assertEquals("T-42", TeleMedOVSService.loadOVSLogbook().getToken());
        assertTrue(scan.isFinishing());

        ActivityController<OVSLobbyActivity> lobby = open(OVSLobbyActivity.class, shadowOf(scan).getNextStartedActivity());
        assertTrue(texts(lobby.get()), texts(lobby.get()).contains("Patient: Lena Beispiel"));
        lobby.pause();
        assertTrue(TeleMedOVSService.loadOVSLogbook().getDurations().contains("startdate"));
    }

    @Test
    public void aVideoCallPushRingsWithThreeActionsAndDecliningReportsToTheServer() throws Exception {
        Intent push = new Intent(app, PushService.class).putExtra("action", "video-call").putExtra("token", "tan-7").putExtra("name", "Anna B");
        Robolectric.buildService(PushService.class, push).create().startCommand(0, 1);
        Intent ring = shadowOf(app).getNextStartedService();
        assertEquals(HeadsUpNotificationService.class.getName(), ring.getComponent().getClassName());
        Robolectric.buildService(HeadsUpNotificationService.class, ring).create().startCommand(0, 1);

        NotificationManager manager = app.getSystemService(NotificationManager.class);
        Notification call = shadowOf(manager).getNotification(HeadsUpNotificationService.VS_NOTIFICATION_ID);
        assertNotNull(call.fullScreenIntent);
        List<String> actions = new ArrayList<>();
        for (Notification.Action action : call.actions) actions.add(action.title.toString());
        assertEquals(List.of("Ablehnen", "Schon da", "OK →"), actions);

        // OK opens the call screen, which shows the video service's URL and ends the ringing
        ActivityController<ExternalOVSScreeningCallActivity> screen = open(ExternalOVSScreeningCallActivity.class, shadowOf(call.actions[2].actionIntent).getSavedIntent());
        assertTrue(texts(screen.get()), texts(screen.get()).contains("https://consult.example/videosprechstunde/patient/direct?userTAN=tan-7&name=Anna%20B&agb=1&autoAccept=1"));
        assertNull(shadowOf(manager).getNotification(HeadsUpNotificationService.VS_NOTIFICATION_ID));

        new HeadsUpNotificationActionReceiver().onReceive(app, shadowOf(call.actions[0].actionIntent).getSavedIntent());
        assertEquals(HeadsUpNotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        for (int i = 0; i < 100 && server.notTakenCalls.isEmpty(); i++) Thread.sleep(50);
        assertEquals(List.of(Map.of("token", "tan-7", "reason", "denied")), server.notTakenCalls);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void theJenafarmEntryNeedsTheAccountPropertyAndOpensItsText() throws Exception {
        loadAccount();
        assertFalse(new JenafarmService().isAllowed());
        ((Map<String, Object>) server.account().get("properties")).put("has_jenapharm", "true");
        loadAccount();
        assertTrue(new JenafarmService().isAllowed());
        TextViewActivity text = open(TextViewActivity.class, click(new JenafarmService())).get();
        assertTrue(texts(text), texts(text).contains("Verhütung"));
    }
}
