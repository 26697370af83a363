/*
 * Posts one app notification that shows every message passed to notify since the last
 * clearMessages. A shared instance comes from getInstance, and injectInstance can replace it. Each
 * notify appends its message and builds a tap intent that opens MainActivity with its parent
 * stack. It then picks a big-text style for one message or an inbox list for several, creates the
 * channel if it is missing, and posts under a fixed id. Each call therefore replaces the previous
 * notification rather than adding another.
 */
package com.elbetec.praxis_app.utils;

import common.StringResources;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.core.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationBuilder {

    private static final String TAG = "NotificationBuilder";
    /**
     * Used only when a notify call creates the channel with vibration on.
     */
    public static long[] VIBRATION_PATTERN = {200, 200, 200};
    /**
     * Set lazily by getInstance or replaced by injectInstance.
     */
    static NotificationBuilder instance;
    private static Object lock = new Object();
    private static final String NOTIFICATION_CHANNEL_ID = "my_notification_channel";
    /**
     * Grows by one on each notify until clearMessages, and its size chooses the style and the
     * count shown.
     */
    private List<String> messages = new ArrayList<>();

    /**
     * Uses the app name as the title.
     */
    public void notify(String message, Intent intent, Context context) {
        notify(context.getString(R.string.app_name), message, intent, context);
    }

    public void notify(String title, String message, Intent intent, Context context) {
        // Turns sound and vibration on.
        notify(title, message, intent, context, true, true);
    }

    public void notify(String title, String message, Intent intent, Context context, boolean sound, boolean vibration) {

        // Added before the style is chosen, so the first call after a clear sees size 1.
        messages.add(message);

        // A null intent falls back to createIntent's MainActivity intent.
        if(intent == null) intent = createIntent(context);
        intent.setAction("hello.android.developers");

        TaskStackBuilder resultPendingIntentBuilder =
                TaskStackBuilder.create(context);
        resultPendingIntentBuilder.addNextIntentWithParentStack(intent);
        intent.putExtra("extra_navigation_type", "navigation_up");
        PendingIntent notificationPendingIntent =
                resultPendingIntentBuilder.getPendingIntent((int) System.currentTimeMillis(), PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID);


        Log.d(TAG, "notis: " + messages.toString());

        // For example, three notify calls with no clear in between give an inbox of three lines.
        // Its big title is "3 " plus the resource string, and its summary is the latest title.
        if(messages.size() == 1) {
            NotificationCompat.BigTextStyle style = new NotificationCompat.BigTextStyle();
            style.bigText(message);
            mBuilder.setStyle(style);
        } else {
            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();

            for(String msg : messages) {
                inboxStyle.addLine(msg);
            }


            inboxStyle.setBigContentTitle(messages.size() + " " + StringResources.getString("notification_message_name"))
                    .setSummaryText(title);

            mBuilder.setGroup("praxis_app");
            mBuilder.setGroupSummary(true);
            mBuilder.setNumber(messages.size());
            mBuilder.setStyle(inboxStyle);
        }

        mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));
        mBuilder.setSmallIcon(R.drawable.app_icon);

        mBuilder.setContentTitle(title);
        mBuilder.setContentText(message);

        // Tapping opens the content intent and dismisses the notification.
        mBuilder.setAutoCancel(true);
        mBuilder.setContentIntent(notificationPendingIntent);

        NotificationManager mNotifyMgr =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


        // The user-visible name of the channel.
        String name = StringResources.getString("app_name");

        // Create a notification channel
        if (mNotifyMgr.getNotificationChannel(NOTIFICATION_CHANNEL_ID) == null) {

            // Reached only when the channel does not exist yet, so the sound and vibration flags
            // take effect on this first call only. Later calls reuse whatever the channel was
            // created with.
            Log.d(TAG, "creating notification channel");

            NotificationChannel mChannel =
                    new NotificationChannel(NOTIFICATION_CHANNEL_ID, name, NotificationManager.IMPORTANCE_DEFAULT);

            mChannel.setDescription("");
            mChannel.enableLights(true);
            mChannel.setLightColor(Color.RED);
            mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            if(vibration) {
                mChannel.enableVibration(true);

                mChannel.setVibrationPattern(VIBRATION_PATTERN);
            }

            if (sound) {
                mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION), null);
            }
            mNotifyMgr.createNotificationChannel(mChannel);
        }

        // One fixed id for all calls, which is why the whole message list is rebuilt every time.
        int mId = 100500;
        mNotifyMgr.notify(mId, mBuilder.build());
    }

    /**
     * Also the default when notify receives no intent.
     */
    public static Intent createIntent(Context c) {

        Intent notificationIntent = new Intent(c, MainActivity.class);

        // Reuse the parent activity if already running
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        return notificationIntent;
    }

    /**
     * Returns the injected instance if one was set, and otherwise creates one on the first call.
     */
    public static NotificationBuilder getInstance () {
        if (instance == null) {
            instance = new NotificationBuilder();
        }
        return instance;
    }

    /**
     * Later getInstance calls return this one. Passing null makes the next getInstance build a
     * fresh instance.
     */
    public static void injectInstance(NotificationBuilder instance) {
        NotificationBuilder.instance = instance;
    }

    /**
     * The next notify starts over with a single big-text message, and notifications already posted
     * are left as they are.
     */
    public void clearMessages() {
        messages = new ArrayList<>();
    }
}
