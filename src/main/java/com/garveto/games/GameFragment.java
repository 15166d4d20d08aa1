/*
 * Hosts one of three bundled HTML games in a WebView, picked by "nami_pref_key_game". Once the
 * page finishes loading, it calls the page's JavaScript init with the session length and a
 * coherence threshold from preferences. After that, each update() pushes Singleton.localRR,
 * localRMSSD and localCoherence into the page's update function and refreshes the action bar. A
 * GameHtmlInterface is exposed to the page as "Android" so the game can report when it ends.
 */
package com.garveto.games;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;

import java.util.Objects;

public class GameFragment extends Fragment {

    private static final String TAG = GameFragment.class.getSimpleName();
    View inflated;
    WebView webView;

    /**
     * Sets webView from the given root, which update() relies on. Caching is off, so each load
     * reads the page afresh, and JavaScript must be on for init and update calls to run.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void startWebView(String url, View root) {


        webView = root.findViewById(R.id.webview_game);
        WebSettings webSettings = webView.getSettings();
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        // The page reaches GameHtmlInterface through the global name Android, for example
        // Android.gameOver(points, time).
        webView.addJavascriptInterface(new GameHtmlInterface(getActivity()), "Android");
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // session length in minutes, passed to the game in milliseconds
                int totalTime = (int) Math.round(Double.parseDouble(Singleton.mPrefs.getString("nami_pref_pacer_session", String.valueOf(3))) * 60 * 1000);
                // Worked example: a session preference of "3" gives 3 * 60 * 1000 = 180000, so
                // with the default threshold the page runs init( 180000,0.5). A non-numeric
                // preference throws NumberFormatException here.
                webView.loadUrl("javascript:init( " + totalTime + "," + Float.valueOf(Singleton.mPrefs.getString("nami_pref_key_detector_coherence_threshold", String.valueOf(0.5))) + ")");
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                Toast.makeText(getActivity(), "Ops! " + description, Toast.LENGTH_SHORT).show();
            }


            // Loading the URL in the same view and returning true keeps navigation inside this
            // WebView instead of passing it to another app.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        inflated = inflater.inflate(R.layout.frag_game, container, false);


        // The index is stored as a string and parsed, so a non-integer value throws
        // NumberFormatException. Indexes 0, 1 and 2 select the fire, numbers and plane pages.
        switch (Integer.parseInt(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_game", String.valueOf(0))))) {
            case 0:
                startWebView("file:///android_asset/fire.html", inflated);
                break;
            case 1:
                startWebView("file:///android_asset/numbers.html", inflated);
                break;
            case 2:
                startWebView("file:///android_asset/plane.html", inflated);
                break;
        }

        return inflated;
    }


    /**
     * The subtitle shows the time since Singleton.startTime, formatted by Singleton.elapsed.
     * Without an action bar nothing changes.
     */
    public void setupActionBar(String title) {
        ActionBar actionBar = ((AppCompatActivity) requireActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setSubtitle(Singleton.elapsed(System.currentTimeMillis() - Singleton.startTime));
        }
    }

    /**
     * May be called from any thread; the work is posted to the UI thread because the WebView and
     * action bar must be touched there. It does nothing when detached (getActivity() returns null)
     * or before the view is inflated, and the title is set to localRR.
     */
    public void update() {
        Activity activity = getActivity();

        if (activity != null) {


            activity.runOnUiThread(() -> {
                if (inflated != null) {

                    setupActionBar(String.valueOf(Singleton.localRR));

                    webView.loadUrl("javascript:update(" + Singleton.localRR + "," + Singleton.localRMSSD + "," + Singleton.localCoherence + ")");


                }
            });

        }
    }



}
