package com.melmera.activities;

/**
 * The in-app Android player (entry 2 of the player chooser): plays the stream in the "videoUrl"
 * extra as TVPlayActivity does.
 */
public class VideoPlayActivity extends TVPlayActivity {
}
