/*
 * Drives the therapy screens under Robolectric against a local PracticeServer, whose base URL is
 * written into the app preferences before the account is loaded. Tests that need a session call
 * signIn first, and the After hook stops the server again. Each next screen is built from the
 * Intent that the previous screen started, because the test runner records launches instead of
 * performing them. List contents arrive after setup returns, so waitFor polls while idling the
 * main looper. Checks read the visible texts of the window, the adapter items, the feed subject
 * and the requests the server recorded.
 */
package com.elbetec.praxis_app.therapies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.elbetec.praxis_app.StartApp;
import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.activities.MainActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.therapies.activities.TherapyNotificationActivity;
import com.elbetec.praxis_app.therapies.activities.TherapyNotificationListActivity;
import com.elbetec.praxis_app.therapies.activities.TherapyServiceActivity;
import com.elbetec.praxis_app.therapies.models.Therapy;
import com.elbetec.praxis_app.therapies.models.TherapyFeed;
import com.elbetec.praxis_app.utils.NotificationBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import common.ServiceLocator;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

/** The therapy screens against the practice server stand-in, the way a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class TherapyTest {
    /**
     * Set only by signIn, so it stays null in tests that never sign in; stopServer relies on that.
     */
    private PracticeServer server;

    /** Starts the server stand-in and loads the account (which signs in). */
    private void signIn() throws Exception {
        // The server is built with the same login email and password that the app reads from
        // NetworkingService settings, so the account reload below can sign in against it.
        server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        // commit writes the preference synchronously, so the server's URL is stored before the
        // reload below starts.
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        AccountSource source = ServiceLocator.getInstance().get(AccountSource.class);
        source.reload();
        // Blocks for the first ready account, at most 10 seconds; a timeout throws and fails the
        // test instead of letting it hang.
        source.getLastReadyAccount().timeout(10, TimeUnit.SECONDS).blockingFirst();
    }

    @After
    public void stopServer() {
        // Guards the tests that never called signIn and so never created a server.
        if (server != null) server.stop();
    }

    /**
     * Re-checks the condition until it holds and fails after 10 seconds. Each round runs the main
     * looper's queued tasks, so results posted to the UI thread get applied, then sleeps 20 ms to
     * let background work move on.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order; returns
     * the first ListView found, or null if the tree holds none.
     */
    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = list(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row at position and starts the screen it opens. */
    private static Activity tap(Activity activity, int position) throws InterruptedException {
        ListView list = list(activity.getWindow().getDecorView());
        // The row at position exists only once the adapter holds at least position + 1 items.
        waitFor(() -> list.getAdapter().getCount() > position);
        // The row view comes from the adapter so that the activity's item click listener runs as
        // for a real tap; the id passed is simply the position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The click only records the Intent; building it with that Intent hands its extras to the
        // new screen. If the click started nothing, next is null and classOf throws.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Activity opened = (Activity) Robolectric.buildActivity(classOf(next), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return opened;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static String screen(Activity activity) {
        // Joins every text in the window into one string, which the tests search with contains.
        return StartApp.texts(activity.getWindow().getDecorView()).toString();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void therapiesFromTheServerShowTheirMessagesAndPhasesAndALongPressDeletesOne() throws Exception {
        signIn();
        TherapyServiceActivity overview = Robolectric.buildActivity(TherapyServiceActivity.class).setup().get();
        ListView list = list(overview.getWindow().getDecorView());
        // Waits first for the three therapies, then for the third one's name to be drawn, so the
        // checks below see rendered rows and not just a filled adapter.
        waitFor(() -> list.getAdapter().getCount() == 3);
        waitFor(() -> screen(overview).contains("Eisensaft"));
        assertTrue(screen(overview), screen(overview).contains("Hyposensibilisierung Gräserpollen") && screen(overview).contains("Lena Beispiel"));

        // the therapy's messages, newest first; the header opens its note and phases, a message its details
        Activity messages = tap(overview, 1);
        ListView rows = list(messages.getWindow().getDecorView());
        // Five rows for the therapy at position 1: rows 2 to 4 hold its three messages.
        waitFor(() -> rows.getAdapter().getCount() == 5);
        List<String> amounts = new ArrayList<>();
        // Reads the items at positions 2, 3 and 4 (the loop stops before 5) and collects each
        // message's amount.
        for (int i = 2; i < 5; i++) amounts.add(((TherapyNotificationListInfo) rows.getAdapter().getItem(i)).notification.amount);
        assertEquals(List.of("Spritze 0,5 ml", "Spritze 0,2 ml", "Spritze 0,1 ml"), amounts);
        // Tapping row 0 opens the screen whose texts must hold the note, the phase name and the
        // start date.
        String info = screen(tap(messages, 0));
        assertTrue(info, info.contains("Hinweis: Nach jeder Spritze") && info.contains("Steigerungsphase") && info.contains("Start: 01.10.2024"));
        // Reads the therapy model behind row 1 of the overview list to check its second phase.
        Therapy pollen = ((TherapyListInfo) list.getAdapter().getItem(1)).therapy;
        assertEquals("Erhaltungsphase", pollen.phases.get(1).name);
        assertTrue(screen(tap(messages, 2)).contains("Spritze 0,5 ml"));

        // long press on "Eisensaft" -> confirm -> deleted on the server, the list reloads without it
        list.getOnItemLongClickListener().onItemLongClick(list, null, 2, 2);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The overview finishes after the delete, so the server request is checked only after
        // that.
        waitFor(overview::isFinishing);
        // The server records each request as method, a space and path, so this matches the delete
        // of treatment 22.
        assertTrue(server.requests.contains("DELETE patient_api/v1/treatments/22"));
        TherapyFeed feed = ServiceLocator.getInstance().get(TherapyFeed.class);
        // After the reload the feed holds one therapy, and its id must be 21, the one not deleted.
        waitFor(() -> ((List<Therapy>) feed.subject.getValue()).size() == 1);
        assertEquals("21", ((List<Therapy>) feed.subject.getValue()).get(0).id);
    }

    @Test
    public void aMessageThatIsNoLongerInTheTherapyClosesItsScreen() throws Exception {
        signIn();
        // Reloads the therapy feed after sign-in so the screen built below has therapy 21 to
        // search for message 299.
        ServiceLocator.getInstance().get(TherapyFeed.class).reload();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TherapyNotificationActivity.class)
                .putExtra("therapy_id", "21").putExtra("therapy_notification_id", "299");
        Activity activity = Robolectric.buildActivity(TherapyNotificationActivity.class, intent).setup().get();
        // Passes once the activity finishes by itself, within the 10 seconds of waitFor.
        waitFor(activity::isFinishing);
    }

    @Test
    public void withoutAnAuthTokenTheMessageListAsksForThePasswordAndCloses() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TherapyNotificationListActivity.class).putExtra("therapy_id", "21");
        Activity activity = Robolectric.buildActivity(TherapyNotificationListActivity.class, intent).setup().get();
        assertEquals("Passwort bitte nochmal eingeben und zu SERVICE gehen", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void messagesStackInOneNotificationUntilTheMessageListClearsThem() throws Exception {
        signIn();
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // A fresh builder is injected, so the count in the stacked title covers only this test's
        // two messages.
        NotificationBuilder.injectInstance(new NotificationBuilder());
        NotificationBuilder.getInstance().notify("Neue Nachricht zu Eisensaft", null, app);
        NotificationBuilder.getInstance().notify("Neue Nachricht zu Gräserpollen", null, app);
        // Both messages end up in the one notification posted under id 100500, whose big title
        // counts them: two calls give "2 Nachrichten".
        Notification stacked = shadowOf(manager).getNotification(100500);
        assertEquals("2 Nachrichten", stacked.extras.getCharSequence(Notification.EXTRA_TITLE_BIG).toString());
        // Sending the content PendingIntent records a launch of MainActivity on the application.
        stacked.contentIntent.send();
        assertEquals(MainActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The clear_notifications extra makes the list screen clear the stack on setup. The next
        // message then stands alone: one notification and no big title.
        Intent intent = new Intent(app, TherapyNotificationListActivity.class).putExtra("therapy_id", "21").putExtra("clear_notifications", true);
        Robolectric.buildActivity(TherapyNotificationListActivity.class, intent).setup();
        NotificationBuilder.getInstance().notify("Neue Nachricht zu Eisensaft", null, app);
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        assertEquals(null, shadowOf(manager).getNotification(100500).extras.getCharSequence(Notification.EXTRA_TITLE_BIG));
    }
}
