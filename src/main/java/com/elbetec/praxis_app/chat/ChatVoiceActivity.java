/*
 * Shows a voice-message player for a local audio file whose path comes in the intent extra
 * "voice_file_uri", with the player's share button hidden. onCreate reads the path and calls
 * initPlayers, which loads the file into the player only if it exists and otherwise logs an
 * analytics event. onPause and onStop pass the lifecycle on to the player view. The refresh button
 * only closes the screen.
 */
package com.elbetec.praxis_app.chat;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.elbetec.praxis_app.R;
import com.elbetec.praxis_app.utils.FirebaseService;

import java.io.File;

import me.jagar.chatvoiceplayerlibrary.VoicePlayerView;

import common.ServiceLocator;

public class ChatVoiceActivity extends AppCompatActivity {

    private static final String TAG = "ChatVoiceActivity";

    /**
     * Request code that links requestPermissions to onRequestPermissionsResult; results carrying
     * any other code are ignored.
     */
    private static final int MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE = 100;

    private VoicePlayerView voicePlayerView;
    private Button btn_refresh;
    /**
     * Null when the intent has no "voice_file_uri" extra.
     */
    private String voiceFilePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_voice_activity);
        voicePlayerView=findViewById(R.id.voicePlayerView);
        voicePlayerView.setShareButtonVisibility(false);
        btn_refresh= findViewById(R.id.btn_refresh);

        // getStringExtra gives null for a missing extra, so initPlayers checks for null before
        // building a File from it.
        voiceFilePath = getIntent().getStringExtra("voice_file_uri");
        Log.d(TAG, "filepath: " + voiceFilePath);
        initPlayers();

        btn_refresh.setOnClickListener(v-> ChatVoiceActivity.this.finish());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The player view gets the same pause and stop calls as the activity.
        voicePlayerView.onPause();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE) {
            return;
        }
        if (grantResults.length > 0) {
            int grantResult = grantResults[0];
        }
    }

    @Override
    protected void onStop() {
        voicePlayerView.onStop();
        super.onStop();
    }
    /**
     * Resets the player with the "none" placeholder, then reloads the stored path only if the file
     * still exists, and logs how long this took.
     */
    private void refreshPlayers() {
        long millis = System.currentTimeMillis();
        voicePlayerView.refreshPlayer("none");

        if (new File(voiceFilePath).exists()) {
            Log.e("EXIST", "SONG EXISTS");
            voicePlayerView.refreshPlayer(voiceFilePath);
        } else {
            Log.e("DOESNT EXIST", voiceFilePath);
        }

        Log.e("Time", String.valueOf(System.currentTimeMillis() - millis));
    }

    private void initPlayers() {
        long t = System.currentTimeMillis();

        // Set the "none" placeholder first so the player has a source even when the real file is
        // missing.
        voicePlayerView.setAudio("none");

        // The null check comes first because new File(null) throws NullPointerException.
        if (voiceFilePath!=null && new File(voiceFilePath).exists()) {
            voicePlayerView.setAudio(voiceFilePath);
        } else {
            Log.e(TAG, "voiceFilePath DOESNT EXIST");
            // A missing file is reported as an "init_players_error" event through the service
            // locator, and the screen stays open on the placeholder.
            FirebaseService firebaseService= ServiceLocator.getInstance().getService(FirebaseService.class);
            firebaseService.logEvent("init_players_error","error","voiceFilePath DOESNT EXIST");
        }
    }

    private void checkPermissions() {
        // Asks only when read access is not granted and no rationale should be shown, and requests
        // read and write together under one request code.
        if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED && !ActivityCompat.shouldShowRequestPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE")) {
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, MY_PERMISSIONS_REQUEST_READ_WRITE_EXTERNAL_STORAGE);
        }
    }
}
