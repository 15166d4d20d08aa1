/*
 * Shows the store screen. The ad area is hidden when an ad-free purchase is owned; otherwise a
 * banner request is loaded. Products from SingletonBill are listed in a one-column grid, and a tap
 * either shows a toast saying the item is owned or starts the billing flow for its SKU through the
 * MainActivity instance. The product list is a snapshot taken when the view is created.
 */
package com.garveto.bill;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garveto.MainActivity;
import com.garveto.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class FragmentBill extends Fragment {
    private static final String TAG = FragmentBill.class.getSimpleName();

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View root = inflater.inflate(R.layout.bill_fragment, container, false);

        // noAds is true when a premium or either infinite subscription purchase is owned.
        if(SingletonBill.noAds()) {
            root.findViewById(R.id.layout_bill_ads_by_google).setVisibility(View.GONE);
        } else {
            AdView adView = root.findViewById(R.id.bill_ads_view);
            // Look up the AdView as a resource and load a request.
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
            AdRequest adRequest = adRequestBuilder.build();
            adView.loadAd(adRequest);
        }


        RecyclerView recyclerView = root.findViewById(R.id.recyclerView);

        //here specify how many cell you want to show in the row of recyclerview
        int numberOfColumns = 1;

        // A one-column grid lays rows out like a vertical list; raising numberOfColumns puts that
        // many products side by side.
        GridLayoutManager mLayoutManager = new GridLayoutManager(requireContext(), numberOfColumns);
        recyclerView.setLayoutManager(mLayoutManager);
        // Built from whatever SKU details have arrived so far, so it is empty if the detail
        // queries have not yet returned.
        ArrayList<ModelBill> modelBillArrayList = SingletonBill.getInstance().getModel();
        AdapterBill adapterBill = new AdapterBill(modelBillArrayList);
        recyclerView.setAdapter(adapterBill);


        // The same list backs both the adapter and this handler, so a tapped position indexes the
        // product shown in that row.
        recyclerView.addOnItemTouchListener(new RecyclerTouchListener(getContext(), recyclerView, new RecyclerViewClickListener() {
            @Override
            public void onClick(View view, int position) {
                String skuTitle = modelBillArrayList.get(position).getTitle();
                String skuSku = modelBillArrayList.get(position).getSku();
                Log.d(TAG, "skuDetails.getTitle "+skuTitle);
                // Checks the live purchase list rather than the purchased flag captured in the
                // model, so a purchase made after the list was built is still detected.
                if(SingletonBill.getInstance().wasPurchased(skuSku)==true) {
                    Toast.makeText(requireActivity(), getResources().getString(R.string.msg_bill_was_purchased), Toast.LENGTH_SHORT).show();
                } else {
                    SingletonBill.getInstance().launchBillingFlowForSku(MainActivity.getInstance(), skuSku);
                }
            }
        }));

        return root;
    }
}
