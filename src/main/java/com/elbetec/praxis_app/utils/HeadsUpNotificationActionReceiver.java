/*
 * Handles taps on the incoming video-call notification posted by HeadsUpNotificationService. The
 * notification's pending intents carry an action id and the push-data Bundle under the service's
 * shared keys. onReceive unpacks them, and performClickAction starts either a direct call, the
 * lobby, or a decline report. Whatever the action was, the notification under VS_NOTIFICATION_ID
 * is then removed and the ringing service is stopped.
 */
package com.elbetec.praxis_app.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.elbetec.praxis_app.videochat.activities.ExternalOVSScreeningCallActivity;
import com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity;

import java.util.List;

public class HeadsUpNotificationActionReceiver extends BroadcastReceiver {

    private static final String TAG = "HeadsUpNotificationActionReceiver";

    /**
     * Only the receive and cancel actions do anything here. Any other id, such as
     * ALREADY_CANCEL_ACTION, falls through to removing the notification.
     */
    private void performClickAction(
            Context context, @NonNull String actionId, Bundle data
    ) {

        // Accepting requires the push data to mark the call as "video-call". Other accept taps
        // only clear the notification.
        if (actionId.equals(HeadsUpNotificationService.CALL_RECEIVE_ACTION) &&
                data != null && data.get("action").equals("video-call") ) {
            final String tokenResult = data.getString("token");
            // A non-empty token joins the call directly by URL. A missing or empty token opens the
            // lobby instead.
            if(tokenResult != null && ! tokenResult.isEmpty() ) {
                Log.d(TAG, "token received");
                final String name = data.getString("name");
                String url;
                // Uri.encode escapes the name so that spaces or '&' do not break the query string;
                // for example "A B" becomes "A%20B".
                if( name != null && ! name.isEmpty()) {
                    url = "https://consult.example/videosprechstunde/patient/direct?userTAN=" + tokenResult + "&name=" + Uri.encode(name) + "&agb=1&autoAccept=1";
                } else {
                    url = "https://consult.example/videosprechstunde/patient/direct?userTAN=" + tokenResult + "&agb=1&autoAccept=1";
                }
                KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                // On a locked device the URL is passed as an extra to an app activity. When
                // unlocked, it is handed to whatever app handles ACTION_VIEW.
                if(km.isKeyguardLocked()) {
                    Intent newIntent = new Intent(context, ExternalOVSScreeningCallActivity.class);
                    newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    newIntent.putExtra("external_vs_url", url);
                    newIntent.putExtra("notificationId", HeadsUpNotificationService.VS_NOTIFICATION_ID);

                    context.startActivity(newIntent);
                } else {
                    Intent launchIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // If no installed app can open the link, startActivity throws. This is caught
                    // and logged so the receiver goes on to clear the notification.
                    try {
                        context.startActivity(launchIntent);
                    } catch (ActivityNotFoundException e) {
                        Log.d(TAG, "No application can handle the link");
                    }
                }
            } else {
                Intent launchIntent = new Intent(context, OVSLobbyActivity.class);
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                launchIntent.putExtra("notificationId", HeadsUpNotificationService.VS_NOTIFICATION_ID);

                context.startActivity(launchIntent);
            }
        } else if(actionId.equals(HeadsUpNotificationService.CALL_CANCEL_ACTION) && data != null ) {
            final String tokenResult = data.getString("token");
            if(tokenResult != null && ! tokenResult.isEmpty() ) {
                ExternalOVSScreeningCallActivity.notTakeCall("denied", tokenResult);
            }
        }
        // Runs for every handled action, so the notification is gone after any button press.
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(HeadsUpNotificationService.VS_NOTIFICATION_ID);

    }

    /**
     * Checks the running tasks for one whose base activity is callClass. If found, the existing
     * instance is brought to the front instead of a new one being stacked.
     */
    public void launchActivity(Context context, Class<?> callClass) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(Integer.MAX_VALUE);
        boolean activityRunning = false;

        for (ActivityManager.RunningTaskInfo task : tasks) {
            if (task.baseActivity.getClassName().equals(callClass.getName())) {
                activityRunning = true;
                break;
            }
        }
         Intent newIntent = new Intent(context, callClass);
         if (activityRunning) {
           newIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
         }
         context.startActivity(newIntent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intents without extras carry no action id or data, so they are ignored and the service
        // is not stopped.
        if (intent == null || intent.getExtras() == null) {
            return;
        }

        final String actionId = intent.getStringExtra(HeadsUpNotificationService.CALL_RESPONSE_ACTION_KEY);
        final Bundle data = intent.getBundleExtra(HeadsUpNotificationService.FCM_DATA_KEY);

        // Without an action id no click is handled, but the service below is still stopped.
        if (actionId != null) {
            performClickAction(context, actionId, data);
        }

        // Stops the service on every handled broadcast, which ends its ringing state before its
        // own one-minute timer would.
        Intent serviceIntent = new Intent(context, HeadsUpNotificationService.class);
        context.stopService(serviceIntent);
    }

}
