package com.elbetec.praxis_app.core.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.content.Intent;

import com.elbetec.praxis_app.account.AccountSource;
import com.elbetec.praxis_app.core.services.NetworkingService;
import common.ServiceLocator;
import java.util.concurrent.TimeUnit;
import practiceserver.PracticeServer;
import preferences.AppPreferences;

import com.elbetec.praxis_app.StartApp;
import com.elbetec.praxis_app.instance.lzd.fertility.activities.LegendActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {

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
        assertEquals(3, activity.pager.getAdapter().getCount());
    }

    @Test
    public void aToolbarScreenPutsItsViewsAtFramesThatDoNotOverlap() {
        LegendActivity activity = start(LegendActivity.class);
        List<Rect> frames = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), frames);
        assertTrue(frames.size() > 5);
        for (int i = 0; i < frames.size(); i++) {
            Rect a = frames.get(i);
            assertTrue(a.toString(), a.width() > 0 && a.height() > 0);
            for (int j = i + 1; j < frames.size(); j++) {
                assertFalse(a + " overlaps " + frames.get(j), Rect.intersects(a, frames.get(j)));
            }
        }
    }

    @Test
    public void eachTabShowsItsFirstRow() throws Exception {
        PracticeServer server = new PracticeServer(PracticeServer.SEED, NetworkingService.setting("login_email"), NetworkingService.setting("login_password"));
        AppPreferences.getPreferences().edit().putString("api_base_url", server.start(0)).commit();
        try {
            AccountSource accounts = ServiceLocator.getInstance().get(AccountSource.class);
            accounts.reload();
            accounts.getLastReadyAccount().timeout(20, TimeUnit.SECONDS).blockingFirst();
            String[][] firstRows = {{"praxis", "Neuigkeiten"}, {"services", "Telemedizin"}, {"settings", "Patienten"}};
            for (String[] tab : firstRows) {
                MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("tab_to_open", tab[0])).setup().get();
                List<String> shown = new ArrayList<>();
                for (int i = 0; i < 100 && shown.isEmpty(); i++) { // the practice tab loads its rows in the background
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                    for (ListView list : lists(activity.getWindow().getDecorView(), new ArrayList<>())) {
                        int[] at = new int[2];
                        list.getLocationOnScreen(at);
                        if (at[0] == 0 && list.getChildCount() > 0) shown.addAll(StartApp.texts(list.getChildAt(0)));
                    }
                }
                assertEquals(tab[0], List.of(tab[1]), shown);
            }
        } finally {
            server.stop();
        }
    }

    private static List<ListView> lists(View view, List<ListView> found) {
        if (view instanceof ListView) found.add((ListView) view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), found);
        }
        return found;
    }

    /** Screen frames of the shown labels with text. */
    private static void collect(View view, List<Rect> frames) {
        if (!view.isShown()) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            frames.add(new Rect(at[0], at[1], at[0] + view.getWidth(), at[1] + view.getHeight()));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), frames);
        }
    }
}
