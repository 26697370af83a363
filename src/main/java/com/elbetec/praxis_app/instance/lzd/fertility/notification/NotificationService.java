package com.elbetec.praxis_app.instance.lzd.fertility.notification;

import common.StringResources;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;

import preferences.AppPreferences;

import com.elbetec.praxis_app.utils.DateHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Schedules, cancels and repeats logbook reminder alarms; the last id for each key is kept in
 * Prefs as key + "_notif".
 */
public class NotificationService {

    private static final String PRIMARY_CHANNEL_ID =
            "period_notification_channel";
    public NotificationManager mNotificationManager;
    public AlarmManager  alarmManager;
    /**
     * Filled only by scheduleNotifications and never cleared, so cancelNotifications cancels every
     * intent this instance has created for its key.
     */
    private HashMap<String, ArrayList<PendingIntent>> intentArray = new HashMap<>();
    public NotificationService(Activity activity)
    {
        mNotificationManager = (NotificationManager)
                activity.getSystemService(Context.NOTIFICATION_SERVICE);
        alarmManager  = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);

    }

    /**
     * Cancels the single alarm stored under key and then resets the stored id to -1.
     */
    public void cancelNotification(Context context, String lb_uid, String key ) //cancels notifications
    {
        if (this.alarmManager != null)
        {
            int notif_id = AppPreferences.getPreferences().getInt(key+"_notif", -1);

            if (notif_id != -1)
            {
                Intent notificationIntent = new Intent(context, AlarmReceiver.class);
                notificationIntent.putExtra("logbook_id",lb_uid);
                notificationIntent.putExtra("message_id", key);

                // The intent must match the scheduled one in component and request code for cancel
                // to find it; the extras are not part of that match.
                PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(context, notif_id, notificationIntent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                alarmManager.cancel(notificationPendingIntent);
                mNotificationManager.cancel(notif_id);
                AppPreferences.getPreferences().edit().putInt(key+"_notif", -1).apply();
            }
        }
    }

    /**
     * Cancels duration consecutive ids starting at the stored one, matching the id + i request
     * codes used by scheduleNotifications.
     */
    public void cancelNotifications(Context context, String lb_uid, String key, int duration ) //cancels notifications for the given number of days
    {
        if (this.alarmManager != null)
        {
            for (PendingIntent pendingIntent : intentArray.getOrDefault(key, new ArrayList<>()))
            {
                alarmManager.cancel(pendingIntent);
            }

            int notif_id = AppPreferences.getPreferences().getInt(key+"_notif", -1);

            if (notif_id != -1) {

                Intent notificationIntent = new Intent(context, AlarmReceiver.class);
                notificationIntent.putExtra("logbook_id",lb_uid);
                notificationIntent.putExtra("message_id", key);

                for (int i = 0; i < duration; i++) {
                    PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(
                            context, notif_id + i, notificationIntent,
                            PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                    alarmManager.cancel(notificationPendingIntent);
                    mNotificationManager.cancel(notif_id + i);
                }
                // commit() writes at once, so the old id is gone before scheduleNotifications
                // saves a new one.
                AppPreferences.getPreferences().edit().remove(key + "_notif").commit();
            }

        }
    }

    /**
     * Creating a channel that already exists with this id does not duplicate it, so calling this
     * repeatedly is allowed.
     */
    public void createNotificationChannel() { //sets up notification channel and activates it.

        NotificationChannel notificationChannel = new NotificationChannel
                (PRIMARY_CHANNEL_ID,  "Period Notification",
                        NotificationManager.IMPORTANCE_DEFAULT);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(Color.YELLOW);
        notificationChannel.enableVibration(true);
        notificationChannel.setDescription(StringResources.
                getString("lzd_next_period_tmw"));
        mNotificationManager.createNotificationChannel
                (notificationChannel);
    }

    /**
     * rep is a day count: 0 fires once, and any other value repeats every rep days.
     */
    public void scheduleNotification(Context context, String lb_uid, String key, Date notifiedDay, int rep) { // given a specific time, it schedules the notification based off the rep given


        cancelNotification(context, lb_uid, key); //cancel the previous set notification.

        // Changes the caller's Date in place; only the hour is set, so minutes and seconds carry
        // over.
        notifiedDay.setHours(9);
        Log.d("notified day", ""+notifiedDay);

        Intent notificationIntent = new Intent(context, AlarmReceiver.class);


        // Truncating the millisecond clock to int gives an id that differs per call and may be
        // negative; it is never -1 in practice.
        int id = (int) System.currentTimeMillis(); //setting an inactive id for the notification.

        notificationIntent.putExtra("logbook_id",lb_uid);
        notificationIntent.putExtra("message_id", key);
        notificationIntent.putExtra("notif_id", id);


        AppPreferences.getPreferences().edit().putInt(key+"_notif", id).apply(); //save inactive id for future use.

        PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(context,
                id, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        if (alarmManager != null) {
            if (rep == 0) { //if rep == 0, the notification set to later without repetition.

                alarmManager.set(AlarmManager.RTC_WAKEUP, notifiedDay.getTime(), notificationPendingIntent);
                Log.d("notified day", "set once");


            } else
            {
                // The interval is rep days in milliseconds, for example rep 7 gives 604800000.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notifiedDay.getTime(), rep * AlarmManager.INTERVAL_DAY, notificationPendingIntent); //other wise, if rep != 0, then the notification is set for that day and repeats every rep days.
                Log.d("notified day", "set repeat for: " + key + " notif_id: " + id);
            }
        }

    }

    /**
     * Schedules duration alarms on consecutive days, with request codes id, id + 1 and so on, all
     * sharing the intent that carries id.
     */
    public void scheduleNotifications(Context context, String lb_uid, String key, Date notifiedDay, int rep, int duration) { // given a specific time, it schedules the notification based off the rep given


        // This must use the same duration as the earlier scheduling call, or some later ids stay
        // scheduled.
        cancelNotifications(context, lb_uid, key, duration); //cancel the previous set notification.
        notifiedDay.setHours(9);

        Intent notificationIntent = new Intent(context, AlarmReceiver.class);
        int id = (int) System.currentTimeMillis(); //setting an inactive id for the notification.

        notificationIntent.putExtra("logbook_id",lb_uid);
        notificationIntent.putExtra("message_id", key);
        notificationIntent.putExtra("notif_id", id);


        AppPreferences.getPreferences().edit().putInt(key+"_notif", id).apply(); //save inactive id for future use.

        for(int i=0; i < duration; i++)
        {
            PendingIntent notificationPendingIntent = PendingIntent.getBroadcast(context,
                    id + i, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            intentArray.computeIfAbsent(key, k -> new ArrayList<>()).add(notificationPendingIntent);
            if (alarmManager != null) {
                if (rep == 0) { //if rep == 0, the notification set to later without repetition.
                    alarmManager.set(AlarmManager.RTC_WAKEUP, notifiedDay.getTime(), notificationPendingIntent);

                } else {
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, notifiedDay.getTime(), rep * AlarmManager.INTERVAL_DAY, notificationPendingIntent); //other wise, if rep != 0, then the notification is set for that day and repeats every rep days.
                }
            }
            // addDays returns the next day, so each loop pass schedules one day later.
            notifiedDay = DateHelper.addDays(notifiedDay, 1);
        }

    }



}
