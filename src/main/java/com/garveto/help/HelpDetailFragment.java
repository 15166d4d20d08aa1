/*
 * Shows help.html from the app assets in a WebView that is the root of the frag_help layout.
 */
package com.garveto.help;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.garveto.R;

/**
 * The help page, shipped as an asset.
 */
public class HelpDetailFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cast requires the root view of frag_help to be a WebView.
        WebView webView = (WebView) inflater.inflate(R.layout.frag_help, container, false);
        webView.loadUrl("file:///android_asset/help.html");
        return webView;
    }
}
