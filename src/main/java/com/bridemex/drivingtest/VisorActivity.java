/*
 * Shows a page in a WebView and sets the screen title, reading "url" and "title" from the saved
 * state or, on first launch, from the intent extras.
 */
package com.bridemex.drivingtest;

import android.os.Bundle;
import android.webkit.WebView;

public class VisorActivity extends BaseActivity {
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.visor_activity);
        if (savedInstanceState == null )
            savedInstanceState = getIntent().getExtras();

        String title = savedInstanceState.getString("title");
        String url = savedInstanceState.getString("url");

        setTitle(title);
        webView = findViewById(R.id.webview);
        webView.loadUrl(url);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        // Copies every launch extra into the saved state, so a recreated screen finds the same
        // "title" and "url" keys.
        savedState.putAll(getExtras());
        super.onSaveInstanceState(savedState);
    }
}
