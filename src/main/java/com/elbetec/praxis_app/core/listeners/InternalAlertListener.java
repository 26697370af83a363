package com.elbetec.praxis_app.core.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elbetec.praxis_app.utils.NotificationBuilder;

/**
 * Receives the app's own alarms (ReminderManager): shows the extra "message" as a notification whose
 * tap opens the activity "launchClassName" (relative to the app package) with "tab_to_open" and "flags".
 */
public class InternalAlertListener extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent launch = new Intent().setClassName(context, context.getPackageName() + "." + intent.getStringExtra("launchClassName"));
        launch.putExtra("tab_to_open", intent.getStringExtra("tab_to_open"));
        launch.addFlags(intent.getIntExtra("flags", 0));
        NotificationBuilder.getInstance().notify(intent.getStringExtra("message"), launch, context);
    }
}
