package com.elbetec.praxis_app.utils;

import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Receives the app's pushes: a data message with action "video-call" (keys "token", "name") rings as an
 * incoming call through HeadsUpNotificationService.
 */
public class PushService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String, String> data = message.getData();
        if ("video-call".equals(data.get("action"))) {
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : data.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            Intent intent = new Intent(this, HeadsUpNotificationService.class);
            intent.putExtra(HeadsUpNotificationService.FCM_DATA_KEY, bundle);
            startService(intent);
        }
    }
}
