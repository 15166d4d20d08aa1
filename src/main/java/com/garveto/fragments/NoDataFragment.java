/*
 * Shows a no-data screen whose button finishes the host activity, and either hides the ad area or
 * loads a banner ad, depending on SingletonBill.noAds(). The button and ad views are looked up on
 * the activity rather than the fragment root, so they are wired in onActivityCreated, once both
 * views exist.
 */
package com.garveto.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.garveto.R;
import com.garveto.bill.SingletonBill;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NoDataFragment extends Fragment implements View.OnClickListener {


    private static final String TAG = "NoDataFragment";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        return inflater.inflate(R.layout.frag_nodata, container, false);
    }

    /**
     * When noAds() is true, the whole ad layout is set to GONE. Otherwise a default AdRequest is
     * loaded into adView.
     */
    private void showAds() {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        requireActivity().findViewById(R.id.btn_nodata).setOnClickListener(this);

        showAds();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_nodata) {
            requireActivity().finish();
        }
    }
}
