/*
 * Adds and saves a reminder in the shared ReminderManager.instance and follows it all the way
 * through. The reminder yields an alarm three months after its date, with a short text and a full
 * message, and it is stored as a backup entry. Its alarm is scheduled with the AlarmManager, and
 * sending that alarm posts a notification whose tap opens the services tab. The test reads index 0
 * of the alarms and of the stored entries.
 */
package com.elbetec.praxis_app.reminders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.elbetec.praxis_app.core.activities.TabActivity;
import com.elbetec.praxis_app.reminders.managers.ReminderManager;
import com.elbetec.praxis_app.reminders.models.Reminder;
import com.elbetec.praxis_app.reminders.models.ReminderAlarm;
import com.elbetec.praxis_app.utils.BackupIO;
import com.elbetec.praxis_app.utils.DateHelper;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void aReminderIsDueAfterItsMonthsItsAlarmIsSetAndShowsTheMessageThatOpensTheServicesTab() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Calendar today = Calendar.getInstance();
        ReminderManager.instance.addReminder(new Reminder("vorsorge_name", today));
        ReminderManager.instance.saveReminders();

        // Cloning keeps today unchanged; a reminder dated 15 January is due on 15 April at the
        // same time of day.
        Calendar due = (Calendar) today.clone();
        due.add(Calendar.MONTH, 3);
        ReminderAlarm alarm = ReminderManager.instance.getReminderAlarms().get(0);
        assertEquals(due.getTimeInMillis(), alarm.getCal().getTimeInMillis());
        assertEquals("Vorsorge fällig.", alarm.getText());
        String message = "Die nächste Vorsorge ist fällig am " + DateHelper.format(due.getTime(), "EEEE, dd.MM.yyyy") + ".";
        assertEquals(message, alarm.getFullText());
        assertEquals("vorsorge_name", BackupIO.getEntries(Reminder.class).get(0).getNameOfReminder());

        // The shadow of the system AlarmManager records what the app scheduled, and the test takes
        // the next of those alarms.
        ShadowAlarmManager.ScheduledAlarm scheduled = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(due.getTimeInMillis(), scheduled.getTriggerAtMs());
        // Sending the alarm's PendingIntent stands in for the alarm going off, and idling runs the
        // resulting main-thread work.
        scheduled.operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        // The notification is looked up under id 100500, the id it is posted under.
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100500);
        assertEquals(message, shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Sending the content intent acts as a tap; the application shadow records the activity it
        // starts.
        shown.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TabActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("services", opened.getStringExtra("tab_to_open"));
    }
}
