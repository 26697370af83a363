/*
 * Turns alarm broadcasts into notifications that open a logbook. onReceive gets the notification
 * service into mNotificationManager and reads the logbook id, message key and notification id from
 * the intent extras. It then hands them to deliverNotification. If the logbook still loads, a
 * notification is posted under that id with the key's string as its title; if not, any
 * notification with that id is cancelled. An id of -1, which is also the default when the extra is
 * absent, makes the call do nothing.
 */
package com.elbetec.praxis_app.instance.lzd.fertility.notification;

import common.StringResources;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.logbook.model.Logbook;
import com.elbetec.praxis_app.lzd.LZD_LogbookActivity;

public class AlarmReceiver extends BroadcastReceiver {

    /**
     * Same channel id that NotificationService registers its channel under.
     */
    public static final String PRIMARY_CHANNEL_ID =
            "period_notification_channel";

    public NotificationManager mNotificationManager;

    public String lb_uid;

    public AlarmReceiver() {

    }

    /**
     * Relies on mNotificationManager, which only onReceive sets. On a fresh instance called
     * directly, the field is still null.
     */
    public void deliverNotification(Context context, String lb_uid, String key , int notif_id) {


        // Create a notification and set the notification channel.


        if (notif_id != -1) //if no notification id was passed, no notification should fire
        {
            if (Logbook.loadLZDLogbook(lb_uid) != null){
                // The PendingIntent below uses notif_id as its request code, so each id gets its
                // own PendingIntent. FLAG_UPDATE_CURRENT refreshes the logbook_id extra when that
                // PendingIntent is reused.
                Intent contentIntent = new Intent(context, LZD_LogbookActivity.class);
                contentIntent.putExtra("logbook_id",lb_uid);

                // Create the content intent for the notification, which opens
                // the logbook



                PendingIntent contentPendingIntent = PendingIntent.getActivity
                        (context, notif_id, contentIntent,
                                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID)
                        .setColor(context.getResources().getColor(R.color
                                .lzd_Crimson))
                        .setSmallIcon(R.drawable.ic_baseline_notifications_active_24)
                        .setContentTitle(StringResources.getString(key))
                        .setContentText(StringResources.getString(""))
                        .setContentIntent(contentPendingIntent)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setAutoCancel(true);

                // Posting with an id already shown replaces that notification; setAutoCancel
                // removes it once tapped.
                mNotificationManager.notify(notif_id, builder.build());
            }
            else //logbook is deleted, remove notification.
            {
                mNotificationManager.cancel(notif_id);
            }
        }


    }

    @Override
    public void onReceive(Context context, Intent intent) {

        mNotificationManager = (NotificationManager)
                context.getSystemService(Context.NOTIFICATION_SERVICE);

        lb_uid = intent.getStringExtra("logbook_id");
        int notif_id = intent.getIntExtra("notif_id",-1);
        String key = intent.getStringExtra("message_id");
        // Deliver the notification.

        deliverNotification(context, lb_uid, key, notif_id);



    }
}
