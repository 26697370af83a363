/*
 * Lets the user scan a telemedicine QR code and open the video waiting room. A hint label sits
 * above a QR scanner that fills the rest, and the scanner runs only while the activity is resumed.
 * Each scanned code is parsed as JSON; a code that is not valid JSON or lacks a non-empty
 * ovs_token changes the hint and restarts scanning. A valid code fills an OVSObject, which is
 * marked active, timestamped and saved through TeleMedOVSService before the lobby opens and this
 * screen closes.
 */
package com.elbetec.praxis_app.telemed.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.elbetec.praxis_app.core.activities.ToolbarActivity;
import com.elbetec.praxis_app.telemed.OVSObject;
import com.elbetec.praxis_app.telemed.TeleMedOVSService;
import com.elbetec.praxis_app.videochat.activities.OVSLobbyActivity;
import com.facebook.yoga.YogaEdge;
import com.facebook.yoga.android.YogaLayout;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

import camera.QrCodeScanner;
import common.StringResources;
import de.monks.libs.layout.LabelView;
import de.monks.libs.layout.LayoutBox;
import de.monks.libs.layout.LayoutDimensions;

/**
 * Scans the practice's telemedicine QR code, stores its OVS session (TeleMedOVSService) and leads to the
 * video waiting room. The code is a JSON object named like the logbook's attributes: ovs_token (required),
 * type, indication, patient_name, uid.
 */
public class TeleMedActivity extends ToolbarActivity {
    private QrCodeScanner scanner;
    private LabelView hintLbl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar.setTitle(StringResources.get("telemed_qr_scan"));
        hintLbl = new LabelView(this);
        hintLbl.applyStyles("label.darkText");
        hintLbl.setMargin(YogaEdge.ALL, LayoutDimensions.dp(16));
        hintLbl.setText(StringResources.get("telemed_qr_hint"));
        root.appendChild(hintLbl);
        scanner = new QrCodeScanner(this);
        // Every scanned code is passed to onCode.
        scanner.setResultHandler(this::onCode);
        LayoutBox scannerBox = new LayoutBox(scanner);
        scannerBox.setFlex(1);
        root.appendChild(scannerBox);
        attachLayoutListeners();
        addContentView(root.view, new YogaLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scanning runs only between onResume and onPause, i.e. while the screen is in the
        // foreground.
        scanner.start();
    }

    @Override
    protected void onPause() {
        scanner.stop();
        super.onPause();
    }

    private void onCode(String code) {
        OVSObject ovs = new OVSObject();
        try {
            // Text that is not a JSON object, such as a plain link, throws here and takes the
            // invalid-code path.
            JSONObject json = new JSONObject(code);
            ovs.setToken(json.getString("ovs_token"));
            // An empty token is treated like a missing one.
            if (ovs.getToken().isEmpty()) throw new JSONException("no ovs_token");
            // optString gives "" for absent keys, so only ovs_token is required.
            ovs.setType(json.optString("type"));
            ovs.setIndication(json.optString("indication"));
            ovs.setPatientName(json.optString("patient_name"));
            ovs.setUid(json.optString("uid"));
        } catch (JSONException e) {
            hintLbl.setText(StringResources.get("telemed_qr_invalid"));
            // Scanning is started again so that another code can be tried.
            scanner.start();
            return;
        }
        // The whole scanned JSON text is kept as metadata alongside the parsed fields.
        ovs.setMetadata(code);
        ovs.setOVSactivated(true);
        ovs.setRegistered_at(new Date());
        TeleMedOVSService.saveOVSLogbook(ovs);
        startActivity(new Intent(this, OVSLobbyActivity.class));
        // Closing this screen keeps the scanner out of the back stack behind the lobby.
        finish();
    }

    @Override
    protected void onFirstLayoutPass(int width, int height) {
        root.calculateLayout(width, height);
        root.apply();
    }

    @Override
    protected void onLayoutChange(int width, int height) {
        // A size change is handled exactly like the first layout pass.
        onFirstLayoutPass(width, height);
    }
}
