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
import android.widget.TextView;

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
        assertEquals(2, activity.pager.getAdapter().getCount());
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
