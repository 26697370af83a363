package com.elbetec.praxis_app.videochat.activities;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.telemed.OVSObject;
import com.elbetec.praxis_app.telemed.TeleMedOVSService;
import com.elbetec.praxis_app.utils.HeadsUpNotificationService;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.android.YogaLayout;

import java.util.Date;

import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutDimensions;

/**
 * The video waiting room: the patient waits here until the practice calls (the call comes as a push). The
 * time spent here is added to the stored OVS session's durations. Opened from a call notification
 * (extra "notificationId"), it ends that notification and its ringing.
 */
public class OVSLobbyActivity extends ToolbarActivity {
    private OVSObject session;
    private Date shownSince;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.get("ovs_lobby_title"));
        endCallNotification(this, getIntent());
        if (TeleMedOVSService.isOVSactivated()) {
            session = TeleMedOVSService.loadOVSLogbook();
        }
        addText(StringResources.get("ovs_lobby_waiting"));
        if (session != null && !session.getPatientName().isEmpty()) {
            addText(StringResources.get("ovs_lobby_patient") + " " + session.getPatientName());
        }
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void addText(String text) {
        LabelView label = new LabelView(this);
        label.applyStyles("label.darkText");
        label.setMargin(YogaEdge.ALL, LayoutDimensions.dp(16));
        label.setText(text);
        root.appendChild(label);
    }

    /** Cancels the call notification named by the extra "notificationId" and stops its ringing service. */
    static void endCallNotification(ToolbarActivity activity, Intent intent) {
        int id = intent.getIntExtra("notificationId", -1);
        if (id != -1) {
            activity.getSystemService(NotificationManager.class).cancel(id);
            activity.stopService(new Intent(activity, HeadsUpNotificationService.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        shownSince = new Date();
    }

    @Override
    protected void onPause() {
        if (session != null) {
            session.addDurations(shownSince, new Date());
            TeleMedOVSService.saveOVSLogbook(session);
        }
        super.onPause();
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        onFirstLayoutPass(width, height);
    }
}
