// Stand-in for me.jagar.chatvoiceplayerlibrary.VoicePlayerView (the chat's outside voice player library, which
// can't be had here): a play/pause button that plays the given audio file with Android's MediaPlayer.
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.IOException;

public class VoicePlayerView extends LinearLayout {
    private final Button playButton;
    private MediaPlayer player;

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        playButton = new Button(context);
        playButton.setText("▶");
        playButton.setEnabled(false);
        playButton.setOnClickListener(v -> {
            if (player.isPlaying()) onPause(); else { player.start(); playButton.setText("❚❚"); }
        });
        addView(playButton);
    }

    /** This player has no share button; there is nothing to show or hide. */
    public void setShareButtonVisibility(boolean visible) {
    }

    /** The file to play; a path that is no file ("none") leaves the player without audio. */
    public void setAudio(String path) {
        onStop();
        if (!new File(path).isFile()) return;
        player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
            player.setOnCompletionListener(mp -> playButton.setText("▶"));
            playButton.setEnabled(true);
        } catch (IOException | RuntimeException e) { // a file it can't read or decode
            Log.e("VoicePlayerView", "cannot play " + path + ": " + e.getMessage());
            onStop();
        }
    }

    public void refreshPlayer(String path) {
        setAudio(path);
    }

    public void onPause() {
        if (player != null && player.isPlaying()) player.pause();
        playButton.setText("▶");
    }

    /** Releases the player. */
    public void onStop() {
        if (player != null) player.release();
        player = null;
        playButton.setEnabled(false);
        playButton.setText("▶");
    }
}
