/*
 * PlayerActivity keeps the WebView in a field so it can forward pause, resume and destroy to it
 * from the activity's own lifecycle.
 */
package com.ralsarix.multipurposeapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ralsarix.multipurposeapp.R;

/**
 * Plays the YouTube video whose id is in extra "youTubeId" through its embed page in a WebView.
 */
public class PlayerActivity extends AppCompatActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        webView = (WebView) findViewById(R.id.webView);
        // The embed page runs its player in JavaScript.
        webView.getSettings().setJavaScriptEnabled(true);
        // This lets the video start without a tap.
        webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps page navigation inside this WebView instead of handing it to
        // a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("youTubeId"));
    }

    @Override
    protected void onPause() {
        // Pausing the WebView stops playback and timers while the activity is hidden.
        webView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

    @Override
    protected void onDestroy() {
        webView.destroy();
        super.onDestroy();
    }
}
