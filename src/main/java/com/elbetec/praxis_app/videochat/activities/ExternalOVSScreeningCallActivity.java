/*
 * Builds the whole call screen in onCreate. It ends any call notification first, then fills the
 * Yoga root with a WebView that takes the free space and, when a token is given, adds a decline
 * button under it. notTakeCall is static and needs no instance. Both layout hooks recompute the
 * root on every size change.
 */
package com.elbetec.praxis_app.videochat.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.core.services.NetworkingService;
import com.elbetec.praxis_app.ui.GreenButton;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.android.YogaLayout;

import common.ServiceLocator;
import common.ServiceResult;
import common.StringResources;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;
import requests.RequestParams;

/**
 * A call of the external video service: the page of extra "external_vs_url" is shown in a WebView, which
 * grants the page its camera and microphone requests. A call with a token ("external_vs_token") can be
 * declined, which is reported to the practice server.
 */
public class ExternalOVSScreeningCallActivity extends ToolbarActivity {
    private static final String TAG = "ExternalOVSCall";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.get("external_ovs_name"));
        // Runs before the page loads, so ringing stops as soon as the screen opens from a call
        // notification.
        OVSLobbyActivity.endCallNotification(this, getIntent());
        String url = getIntent().getStringExtra("external_vs_url");
        String token = getIntent().getStringExtra("external_vs_token");
        Log.i(TAG, "video service opens " + url);
        WebView webview = new WebView(this);
        // A WebView has JavaScript switched off by default.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Grants every resource the page asks for. The app itself must still hold the
                // Android permissions, which ExternalOVS requests before opening this screen.
                request.grant(request.getResources());
            }
        });
        LayoutBox b = new LayoutBox(webview);
        // Flex 1 lets the WebView take all height the decline button leaves.
        b.configure(box -> box.setFlex(1f));
        root.appendChild(b);
        webview.loadUrl(url);
        // An empty token counts as none: no button and no report.
        if (token != null && !token.isEmpty()) {
            GreenButton declineBtn = new GreenButton(this);
            declineBtn.setCaption(StringResources.get("ovs_call_decline"));
            LayoutBox declineBox = new LayoutBox(declineBtn);
            declineBox.setMargin(YogaEdge.ALL, LayoutDimensions.dp(16));
            root.appendChild(declineBox);
            disposables.add(declineBtn.onClick().subscribe(v -> {
                // finish() follows right after the report is started, and the report's outcome
                // only reaches the log.
                notTakeCall("denied", token);
                finish();
            }));
        }
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Tells the practice server in the background that the call with this token is not taken, and why. */
    public static void notTakeCall(String reason, String token) {
        // The token and reason are nested under "request", e.g. reason "denied" from the decline
        // button.
        ServiceResult request = new ServiceResult("not_take_call").put("request", new RequestParams().add("token", token).add("reason", reason));
        // Failures are only logged, so a lost report is neither retried nor shown to the user.
        ServiceLocator.getInstance().get(NetworkingService.class)
                .performBackendRequestWith401ErrorHandling("POST", "patient_api/v1/video_calls/not_taken", "new_access_token", request)
                .subscribe(r -> Log.d(TAG, "call not taken: " + r.status), e -> Log.e(TAG, "cannot report the call: " + e.getMessage()));
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        // apply must follow calculateLayout, which only computes positions for this size.
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        // A size change, such as a rotation, reruns the full layout.
        onFirstLayoutPass(width, height);
    }
}
