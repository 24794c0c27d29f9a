/*
 * Plays one stream full screen. The URL comes from the launching intent and goes straight into a
 * VideoView, which starts at once with the standard playback controls attached.
 */
package com.melmera.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import krakenstream.player.R;

/**
 * The in-app TV player (entry 0 of the player chooser): plays the stream in the
 * "videoUrl" extra in a VideoView with playback controls.
 */
public class TVPlayActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);

        VideoView videoView = findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoUrl")));
        // Focus lets key presses, such as a remote's, reach the VideoView and its MediaController.
        videoView.requestFocus();
        videoView.start();
    }
}
