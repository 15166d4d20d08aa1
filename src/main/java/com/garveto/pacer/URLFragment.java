/*
 * Shows a WebView loading the URL stored under nami_pref_key_url, with caching off, DOM storage
 * and databases on, and the page zoomed out to fit its width. Links open inside the same view, and
 * load errors appear as a toast.
 */
package com.garveto.pacer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.library.Singleton;

import java.util.Objects;

/**
 * URLFragment
 */
public class URLFragment extends Fragment {

    private static final String TAG = URLFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflated = inflater.inflate(R.layout.frag_url, container, false);

        final WebView webView = inflated.findViewById(R.id.webview_url);

        final WebSettings settings = webView.getSettings();
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE sends every load to the network instead of using cached copies.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);

        settings.setBuiltInZoomControls(false);
        // A wide viewport together with overview mode zooms the page out to fit the screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);

        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setWebViewClient(
                new WebViewClient() {
                    // Loading the URL here and returning true keeps link navigation inside this
                    // WebView.
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        view.loadUrl(url);
                        return true;
                    }

                    public void onPageFinished(WebView view, String url) {
                    }

                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        // The error description is shown with an "Ops!" prefix.
                        Toast.makeText(getActivity(), "Ops! " + description, Toast.LENGTH_SHORT).show();
                    }
                });

        // The default URL is used only when the preference key is absent.
        webView.loadUrl(Objects.requireNonNull(Singleton.mPrefs.getString("nami_pref_key_url", "https://pacer.example/heartbeat")));
        return inflated;
    }
}
