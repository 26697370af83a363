/*
 * Shows an incoming video-call alert when started with push data, then stops itself after a
 * minute. onStartCommand reads the Bundle stored under FCM_DATA_KEY. It builds pending intents for
 * each button: decline and "already there" go to HeadsUpNotificationActionReceiver, while accept
 * and full-screen launch a call activity. It then posts one notification under VS_NOTIFICATION_ID
 * on a ringtone channel that createChannel sets up. The public action and key constants are shared
 * with the receiver, which reads them back to decide what a tap means.
 */
package com.elbetec.praxis_app.utils;

import io.reactivex.rxjava3.schedulers.Schedulers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Icon;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.videochat.activities.ExternalOVSScreeningCallActivity;
import com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;

public class HeadsUpNotificationService extends Service {

    public static final String TAG = "HeadsUpNotificationService";

    /**
     * Used both as action ids and as extra keys between this service and the receiver. A changed
     * value must match on both sides.
     */
    public static final String CALL_CANCEL_ACTION = "praxisapp.monks.de.call_cancel_action_key";
    public static final String ALREADY_CANCEL_ACTION = "praxisapp.monks.de.call_already_action_key";
    public static final String CALL_RECEIVE_ACTION = "praxisapp.monks.de.call_receive_action_key";
    public static final String FCM_DATA_KEY = "praxisapp.monks.de.fcm_data_key";
    public static final String CALL_RESPONSE_ACTION_KEY = "praxisapp.monks.de.call_response_action_key";
    /**
     * The same id is used to post, cancel and pass along the call notification, so every place
     * refers to the one alert.
     */
    public static final int VS_NOTIFICATION_ID = 120;

    private final String CHANNEL_ID = "Videosprechstunde";
    private final String CHANNEL_NAME = "Videosprechstunde";

    /**
     * The first entry is the delay before vibrating; after that, entries alternate on and off in
     * milliseconds. This gives pulses of 400, 600, 800, 1000 and 1200 ms with 800 ms gaps, 8000 ms
     * in all.
     */
    private static final long[] VIBRATION_PATTERN = {0, 400, 800, 600, 800, 800, 800, 1000, 800, 1200, 800};

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flag, int startId) {
        // Stays null when the system restarts the sticky service with a null intent, or when no
        // extras were sent.
        Bundle data = null;
        if (intent != null && intent.getExtras() != null) {
            data = intent.getBundleExtra(FCM_DATA_KEY);
            Log.d(TAG, "data " + data);
        }

        try {
            // Default broadcast form of the accept intent. It is replaced by an activity intent
            // whenever push data is present.
            Intent receiveIntent = new Intent(this, HeadsUpNotificationActionReceiver.class);
            receiveIntent.putExtra(CALL_RESPONSE_ACTION_KEY, CALL_RECEIVE_ACTION);
            receiveIntent.putExtra(FCM_DATA_KEY, data);
            receiveIntent.setAction("RECEIVE_CALL");

            if (data != null) {
                receiveIntent = receiveCallActionIntent(data);
            }

            // The cancel and "already" intents differ only in their action id and action string.
            // The receiver treats the "already" id like a plain dismissal.
            Intent cancelIntent = new Intent(this, HeadsUpNotificationActionReceiver.class);
            cancelIntent.putExtra(CALL_RESPONSE_ACTION_KEY, CALL_CANCEL_ACTION);
            cancelIntent.putExtra(FCM_DATA_KEY, data);
            cancelIntent.setAction("CANCEL_CALL");

            Intent alreadyIntent = new Intent(this, HeadsUpNotificationActionReceiver.class);
            alreadyIntent.putExtra(CALL_RESPONSE_ACTION_KEY, ALREADY_CANCEL_ACTION);
            alreadyIntent.putExtra(FCM_DATA_KEY, data);
            alreadyIntent.setAction("ALREADY_CALL");


            // Each pending intent gets its own request code and action, so FLAG_UPDATE_CURRENT
            // refreshes only its own extras with the latest data. It does not overwrite the
            // others. Newer Android versions require the mutability flag.
            PendingIntent pendingIntentAccept = PendingIntent.getBroadcast(this, 1200, receiveIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentCancel = PendingIntent.getBroadcast(this, 1201, cancelIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            PendingIntent pendingIntentAlready = PendingIntent.getBroadcast(this, 1202, alreadyIntent,  PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            Intent intentOpenOvsLobby = new Intent(this, OVSLobbyActivity.class);
            // Wraps receiveIntent as an activity launch. With push data this is the call or lobby
            // activity intent from receiveCallActionIntent.
            PendingIntent pendingIntentOpenOvsLobby = PendingIntent.getActivity(this, 1200, receiveIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            // The channel must exist before the notification is posted, or the alert is not shown
            // on newer Android versions.
            createChannel();
            NotificationCompat.Builder builder = null;
            // Without push data (e.g. a sticky restart) no builder is created and nothing is posted.
            if (data != null) {
                // The full-screen intent lets the call screen open over a locked device.
                // setTimeoutAfter removes the alert after 60000 ms, the same minute as the
                // self-stop below.
                Icon largeIcon = Icon.createWithResource(this, R.drawable.monksschildlg);
                builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                        .setDefaults(NotificationManager.IMPORTANCE_MAX)
                        .setContentTitle("Ihre Praxis ruft Sie an")
                        .setContentText("Betreten Sie den Warteraum bitte für die Videosprechstunde")
                        .setSmallIcon(R.drawable.ic_notification)
                        .setColor(getResources().getColor(R.color.primaryColor))
                        .setPriority(Notification.PRIORITY_MAX)
                        .setCategory(NotificationCompat.CATEGORY_CALL)
                        .setVibrate(VIBRATION_PATTERN)
                        .setAutoCancel(true)
                        // this NotificationCompat (core 1.6) takes the large icon as a Bitmap
                        .setLargeIcon(((BitmapDrawable) largeIcon.loadDrawable(this)).getBitmap())
                        .setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL)
                        .setFullScreenIntent(pendingIntentOpenOvsLobby, true)
                        .addAction(R.drawable.ic_cancel, "Ablehnen", pendingIntentCancel)
                        .addAction(R.drawable.ic_notification, "Schon da", pendingIntentAlready)
                        .addAction(R.drawable.ic_notification, "OK →", pendingIntentOpenOvsLobby)
                        .setTimeoutAfter(60000);
            }

            // builder is null exactly when there was no push data.
            Notification notification = builder != null ? builder.build() : null;

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notification != null) manager.notify(VS_NOTIFICATION_ID, notification);

            // Stop the service after one minute
            Observable.just("cancel_notif").subscribeOn(Schedulers.io())
                    .delay(60, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(item -> {
                        // stopSelf stops the whole service, not just this start. Each start sets
                        // its own timer, so a second call within the minute can be ended by the
                        // first call's timer.
                        stopSelf();
                    }).subscribe();

        } catch (Exception e) {
            // Any failure while building is only printed. If it happens before the timer above is
            // set up, no self-stop is scheduled for this start.
            e.printStackTrace();
        }
        // START_STICKY makes the system restart the service with a null intent after being killed,
        // which posts nothing and stops again after the minute.
        return START_STICKY;
    }

    /**
     * With a non-empty token, it targets the call activity and passes the joining URL and the
     * token. Without one, it targets the lobby. Both carry VS_NOTIFICATION_ID.
     */
    private Intent receiveCallActionIntent(Bundle data) {
        String url;
        Intent intentAnswer;
        final String tokenResult = data.getString("token");
        if(tokenResult != null && ! tokenResult.isEmpty() ) {
            final String name = data.getString("name");
            if( name != null && ! name.isEmpty()) {
                url = "https://consult.example/videosprechstunde/patient/direct?userTAN=" + tokenResult + "&name=" + Uri.encode(name) + "&agb=1&autoAccept=1";
            } else {
                url = "https://consult.example/videosprechstunde/patient/direct?userTAN=" + tokenResult + "&agb=1&autoAccept=1";
            }
            intentAnswer = new Intent(this, ExternalOVSScreeningCallActivity.class);
            intentAnswer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentAnswer.putExtra("external_vs_url", url);
            intentAnswer.putExtra("external_vs_token", tokenResult);
        } else {
            intentAnswer = new Intent(this, OVSLobbyActivity.class);
            intentAnswer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            Log.d(TAG, "OVSLobbyActivity Intent");
        }
        intentAnswer.putExtra("notificationId", VS_NOTIFICATION_ID);
        return intentAnswer;
    }

    /**
     * Called on every start. Recreating an existing channel keeps the sound, vibration and
     * importance it was first created with; only the name and description can change.
     */
    public void createChannel() {

        NotificationChannel mChannel = new NotificationChannel(
                CHANNEL_ID,
                CHANNEL_NAME,
                NotificationManager.IMPORTANCE_HIGH
        );

        mChannel.setShowBadge(true);
        mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
        mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        mChannel.setDescription("Call Notifications");
        mChannel.enableLights(true);
        mChannel.setLightColor(Color.GREEN);
        mChannel.enableVibration(true);
        mChannel.setVibrationPattern(VIBRATION_PATTERN);
        // Plays the default ringtone through the ring stream, so the alert sounds like a phone
        // call and not a plain notification.
        mChannel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE),
                new AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .setLegacyStreamType(AudioManager.STREAM_RING)
                        .setUsage(AudioAttributes.USAGE_VOICE_COMMUNICATION)
                        .build());

        NotificationManager notificationManager = getSystemService(NotificationManager.class);
        // A null manager throws here. The exception is caught by the handler in onStartCommand.
        Objects.requireNonNull(notificationManager).createNotificationChannel(mChannel);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


}
