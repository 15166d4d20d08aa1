/*
 * Shows an offline screen whose button returns to the home screen through MainActivity.goHome(),
 * and hides or loads ads the same way as NoDataFragment. The views are found on the activity in
 * onActivityCreated.
 */
package com.garveto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.MainActivity;
import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class OfflineFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = OfflineFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_offline, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().findViewById(R.id.btn_go_offline).setOnClickListener(this);

        // noAds() true removes the ad layout with GONE; otherwise a plain AdRequest is loaded into
        // adView.
        if (SingletonBill.noAds()) {
            requireActivity().findViewById(R.id.layout_ads_by_google).setVisibility(View.GONE);
        } else {
            AdView mAdView;
            mAdView = requireActivity().findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        }

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
// The cast requires the host to be a MainActivity; any other host throws ClassCastException on
// this click.
if (id == R.id.btn_go_offline) {
    ((MainActivity)requireActivity()).goHome();

}
    }
}
