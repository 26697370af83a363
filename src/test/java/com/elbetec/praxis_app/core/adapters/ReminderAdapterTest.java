/*
 * Checks that ReminderAdapter splits each entry at " : " into the title and the time shown in its
 * row, and that the title is visible.
 */
package com.elbetec.praxis_app.core.adapters;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.elbetec.praxis_app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderAdapterTest {

    @Test
    public void showsTitleAndTimeOfAnEntry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // "U6 Vorsorge : Mo, 12.05." splits into the title "U6 Vorsorge" and the time "Mo,
        // 12.05.", with the spaces around the separator dropped.
        ReminderAdapter adapter = new ReminderAdapter(activity, new String[]{"U6 Vorsorge : Mo, 12.05."});
        // With no convertView the row is inflated anew; the FrameLayout only serves as the parent
        // for layout parameters.
        View row = adapter.getView(0, null, new FrameLayout(activity));
        TextView title = row.findViewById(R.id.firebase_notification_title);
        TextView time = row.findViewById(R.id.firebase_notification_time);
        assertEquals("U6 Vorsorge", title.getText().toString());
        assertEquals("Mo, 12.05.", time.getText().toString());
        // the plain app variant (app_var) shows the title
        assertEquals(View.VISIBLE, title.getVisibility());
    }

    @Test
    public void keepsTheMinutesOfATime() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The time holds a colon of its own in 10:30; only the " : " separator may split the
        // entry, so the time keeps its minutes.
        ReminderAdapter adapter = new ReminderAdapter(activity, new String[]{"Impfung : Mo, 12.05. 10:30"});
        View row = adapter.getView(0, null, new FrameLayout(activity));
        assertEquals("Mo, 12.05. 10:30", ((TextView) row.findViewById(R.id.firebase_notification_time)).getText().toString());
    }
}
