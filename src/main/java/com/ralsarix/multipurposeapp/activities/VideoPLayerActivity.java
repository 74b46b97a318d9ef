/*
 * VideoPLayerActivity uses no layout of its own for controls: the MediaController supplies them,
 * and playback starts as soon as the screen is created.
 */
package com.ralsarix.multipurposeapp.activities;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.MediaController;
import android.widget.VideoView;

import com.ralsarix.multipurposeapp.R;

/**
 * Plays the video at the URL in extra "videourl" with the platform player and its controls.
 */
public class VideoPLayerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        VideoView videoView = (VideoView) findViewById(R.id.videoView);
        MediaController mediaController = new MediaController(this);
        // The controller's bar is positioned relative to videoView.
        mediaController.setAnchorView(videoView);
        videoView.setMediaController(mediaController);
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videourl")));
        videoView.start();
    }
}
