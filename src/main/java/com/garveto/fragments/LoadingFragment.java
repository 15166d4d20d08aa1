/*
 * Shows a static loading screen by inflating frag_loading and has no behavior of its own.
 */
package com.garveto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;

public class LoadingFragment extends Fragment {

    private static final String TAG = "LoadingFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.frag_loading, container, false);
    }

}
