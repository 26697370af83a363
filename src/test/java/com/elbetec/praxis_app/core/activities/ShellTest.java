/*
 * Starts MainActivity in Robolectric and checks its shell: the title, the settings tab label and
 * the page count, then, with a PracticeServer and a loaded account, the first row each tab shows
 * when opened directly. Visible texts are gathered with StartApp.texts, which skips views that are
 * not shown.
 */
package com.elbetec.praxis_app.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.content.Intent;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.services.NetworkingService;
import common.ServiceLocator;
import java.util.concurrent.TimeUnit;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

import com.elbetec.praxis_app.StartApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

    /**
     * Builds and sets up the activity, then runs the main looper once so work posted during setup
     * is done.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void mainActivityShowsTheAppTitleAndATabPerEntryOfTheTabsResource() {
        MainActivity activity = start(MainActivity.class);
        List<String> texts = StartApp.texts(activity.getWindow().getDecorView());
        assertEquals("Praxis-App", texts.get(0));
        assertTrue(texts.toString(), texts.contains("Einstellungen"));
        // One page per tab.
        assertEquals(3, activity.pager.getAdapter().getCount());
    }

    @Test
    public void eachTabShowsItsFirstRow() throws Exception {
        PracticeServer server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        try {
            AccountSource accounts = ServiceLocator.getInstance().get(AccountSource.class);
            accounts.reload();
            accounts.getLastReadyAccount().timeout(20, TimeUnit.SECONDS).blockingFirst();
            // Each pair is a tab id and the only text expected in the first row of that tab's
            // list.
            String[][] firstRows = {{"praxis", "Neuigkeiten"}, {"services", "Telemedizin"}, {"settings", "Patienten"}};
            for (String[] tab : firstRows) {
                MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_to_open", tab[0])).setup().get();
                List<String> shown = new ArrayList<>();
                // Up to 100 polls of 50 ms, about 5 seconds, stopping once a row text has been
                // found.
                for (int i = 0; i < 100 && shown.isEmpty(); i++) { // the practice tab loads its rows in the background
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
                        int[] at = new int[2];
                        list.getLocationOnScreen(at);
                        // Only the list at x 0 is on screen; the pager places neighbouring pages
                        // at other horizontal offsets, and their lists are skipped.
                        if (at[0] == 0 && list.getChildCount() > 0) shown.addAll(StartApp.texts(list.getChildAt(0)));
                    }
                }
                // The tab id is the failure message, so a failing run names the tab.
                assertEquals(tab[0], List.of(tab[1]), shown);
            }
        } finally {
            // Stopped even when an assertion fails, which frees the port.
            server.stop();
        }
    }

    /**
     * Depth-first collection into found, which is also returned so the call can be used inline.
     */
    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) found.add((ListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }
}
