/*
 * Activity that shows the same frag_url layout as URLFragment and loads the URL stored under
 * nami_pref_key_url in its WebView. It has no cache, DOM storage and databases on, pages fit to
 * width, links followed in place and errors shown as a toast. Its action bar shows the session
 * name and tags from Singleton, and both up navigation and back close the screen.
 */
package com.garveto.pacer;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.garveto.R;
import com.garveto.library.Singleton;

import java.util.Objects;

/**
 * Represents WebPageActivity
 */
public class WebPageActivity extends androidx.appcompat.app.AppCompatActivity {
    /**
     * Tag for logging
     */
    private static final String TAG = "WebPageActivity";
    WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the fragment's layout, so that layout must keep a WebView with the id
        // webview_url.
        setContentView(R.layout.frag_url);

        webView = findViewById(R.id.webview_url);
        WebSettings settings = webView.getSettings();
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setBuiltInZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {
            public void onPageFinished(WebView view, String url) {
            }

            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The toast uses the application context rather than the activity.
                Toast.makeText(getApplication(), "Ops! " + description, Toast.LENGTH_SHORT).show();
            }

            // Loading the link here and returning true keeps navigation inside this WebView.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        // The default URL applies only when the preference key is absent.
        webView.loadUrl(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_url", "https://webpage.example/heartbeat")));

        setupActionBar();
    }

    /**
     * getSupportActionBar returns null when the theme has no action bar, in which case the title
     * and up arrow are not set.
     */
    public void setupActionBar() {
        androidx.appcompat.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setSubtitle(Singleton.sessionTags);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(Singleton.sessionName);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Handle up on action bar.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    /**
     * Default onBackPressed
     */
    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }
}
