/*
 * Keeps Play Billing state in static fields: the products offered and the purchases owned.
 * initBill must run first. It builds the client bound to the MainActivity instance and connects,
 * then asynchronously fetches details for three in-app and two subscription SKUs into
 * skuDetailsListAll, and synchronously loads owned purchases of both types. Purchases loaded at
 * startup and those reported through onPurchasesUpdated both go through onPurchaseFinished, which
 * adds only completed ones to purchases. isFeelrio, noAds, wasPurchased and getModel read these
 * lists, and launchBillingFlowForSku looks up a SKU's details there to start a purchase.
 */
package com.garveto.bill;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.garveto.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SingletonBill implements PurchasesUpdatedListener {
    private static final String TAG = SingletonBill.class.getSimpleName();

    /**
     * Only purchases in the PURCHASED state are added. Nothing removes entries or skips
     * duplicates, so a purchase reported both at startup and by an update appears twice; the
     * contains-style checks still give the same answer.
     */
    public static List<Purchase> purchases = new ArrayList<>();
    /**
     * Filled by the two detail callbacks in whichever order they finish; each initBill call
     * appends again.
     */
    public static List<SkuDetails> skuDetailsListAll = new ArrayList<>();

    public static final String SKU_FEELRIO = "feelrio";
    public static final String SKU_PREMIUM = "premium";
    public static final String SKU_GAS = "gas";
    public static final String SKU_INFINITE_GAS_MONTHLY = "infinite_pro_monthly";
    public static final String SKU_INFINITE_GAS_YEARLY = "infinite_pro_yearly";


    /**
     * Null until initBill runs, so launchBillingFlowForSku must not be called before it.
     */
    private static BillingClient billingClient;
    private static SingletonBill INSTANCE = null;

    private SingletonBill() {

    }

    /**
     * synchronized, so concurrent first calls create one instance; the instance itself holds no
     * data, since all state is static.
     */
    public static synchronized SingletonBill getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SingletonBill();
        }

        return INSTANCE;
    }


    /**
     * True when any owned purchase includes the same SKU string as SKU_FEELRIO.
     */
    public static boolean isFeelrio() {
        for (Purchase purchase : purchases) {
            Log.d(TAG, String.valueOf(purchase.getSkus()));
            for (String sku : purchase.getSkus()) {
                if (sku.equals("feelrio")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns true at the first premium or infinite subscription SKU found, e.g. a purchase with
     * SKUs [gas, premium] returns true on its second SKU.
     */
    public static boolean noAds() {
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                Log.d(TAG, String.valueOf(purchase.getSkus()));
                for (String sku : purchase.getSkus()) {
                    boolean b = sku.equals("infinite_pro_monthly") || sku.equals("infinite_pro_yearly") || sku.equals("premium");
                    if (b) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void onPurchaseFinished(Purchase purchase) {
        Log.d(TAG, "Purchase finished: " + purchase);
        Log.d(TAG, "purchase.getPurchaseState " + purchase.getPurchaseState());
        Log.d(TAG, "purchase.getOrderId " + purchase.getOrderId());
        Log.d(TAG, "purchase.getOriginalJson " + purchase.getOriginalJson());
        Log.d(TAG, "purchase.getSkus " + purchase.getSkus());
        Log.d(TAG, "purchase.getDeveloperPayload " + purchase.getDeveloperPayload());

        // Pending or unspecified purchases are dropped, so they unlock nothing until they are
        // reported again in the PURCHASED state.
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            return;
        }

        purchases.add(purchase);

        for (String sku : purchase.getSkus()) {
            // Only logs; the monthly case has no break, so a monthly purchase logs both the
            // monthly and the yearly message.
            switch (sku) {
                case SKU_GAS:
                    Log.d(TAG, "Purchase is gas. Starting gas consumption.");
                    break;
                case SKU_INFINITE_GAS_MONTHLY:
                    Log.d(TAG, "Infinite gas MONTHLY subscription purchased.");
                case SKU_INFINITE_GAS_YEARLY:
                    Log.d(TAG, "Infinite gas YEARLY subscription purchased.");

                    break;
                case SKU_PREMIUM:
                    Log.d(TAG, "Purchase is premium upgrade. Congratulating user.");

                    break;
                case SKU_FEELRIO:
                    Log.d(TAG, "Purchase is feelrio. Congratulating user.");

                    break;
            }
        }
    }

    /**
     * A null result list is ignored; every entry is passed to onPurchaseFinished, which filters by
     * state.
     */
    public static void processPurchases(List<Purchase> purchasesResult) {

        if (purchasesResult != null) {
            for (Purchase purchase : purchasesResult) {
                Log.d(TAG, String.valueOf(purchase.getSkus()));
                onPurchaseFinished(purchase);
            }
        }
    }

    /**
     * Builds one ModelBill per fetched SKU detail, in list order, with the purchased flag taken
     * from wasPurchased at call time; later purchases do not change the returned list.
     */
    public ArrayList<ModelBill> getModel() {

        ArrayList<ModelBill> arrayList = new ArrayList<>();

        for(int i=0; i< skuDetailsListAll.size();i++) {
            Log.d(TAG, String.format("skuDetails.was %d", wasPurchased(skuDetailsListAll.get(i).getSku())?1:0));
            Log.d(TAG, "skuDetails.getSku "+skuDetailsListAll.get(i).getSku());
            Log.d(TAG, "skuDetails.getTitle "+skuDetailsListAll.get(i).getTitle());
            Log.d(TAG, "skuDetails.getDescription "+skuDetailsListAll.get(i).getDescription());
            Log.d(TAG, "skuDetails.getPrice "+skuDetailsListAll.get(i).getPrice());
            arrayList.add(new ModelBill(wasPurchased(skuDetailsListAll.get(i).getSku()), skuDetailsListAll.get(i).getTitle(), skuDetailsListAll.get(i).getDescription(), skuDetailsListAll.get(i).getPrice(), skuDetailsListAll.get(i).getSku()));
        }
        return arrayList;
    }

    /**
     * Linear search by SKU id. It returns null when no entry matches, including before the detail
     * queries have returned; an exception on one entry is logged and the search continues.
     */
    public SkuDetails getSkuDetails(List<SkuDetails> skuDetailsList, String SKU) {
        for (int i = 0; i < skuDetailsList.size(); i++) {
            try {
                Log.d(TAG, "skuDetailsList " + i + " SkuDetails " + skuDetailsList.get(i).getSku());
                if (skuDetailsList.get(i).getSku().equals(SKU)) {
                    return skuDetailsList.get(i);
                }
            } catch (Exception e) {
                Log.e(TAG, Objects.requireNonNull(e.getMessage()));
            }
        }
        return null;
    }

    public void launchBillingFlowForSku(Activity activity, String sku) {
        Log.d(TAG, "onBuySku " + sku);

        // May be null when this SKU's details have not been loaded.
        SkuDetails skuDetails = getSkuDetails(skuDetailsListAll, sku);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        // The outcome arrives later through onPurchasesUpdated, because this singleton was
        // registered as the client's listener in initBill.
        billingClient.launchBillingFlow(activity, billingFlowParams);


    }

    public static void initBill() {
        billingClient = BillingClient.newBuilder(MainActivity.getInstance())
                .setListener(SingletonBill.getInstance())
                .enablePendingPurchases()
                .build();

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected");
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Runs the queries whatever code billingResult reports, without checking for
                // success.
                Log.d(TAG, "onBillingSetupFinished");
                List<String> inAppSkuList = new ArrayList<>();
                inAppSkuList.add(SKU_FEELRIO);
                inAppSkuList.add(SKU_GAS);
                inAppSkuList.add(SKU_PREMIUM);
                SkuDetailsParams.Builder skuDetailsInAppParams = SkuDetailsParams.newBuilder();
                // In-app SKUs (feelrio, gas, premium) and subscriptions are queried separately,
                // because each details request carries one SKU type.
                skuDetailsInAppParams.setSkusList(inAppSkuList).setType(BillingClient.SkuType.INAPP);
                billingClient.querySkuDetailsAsync(skuDetailsInAppParams.build(),
                        (billingResult12, skuDetailsList) -> {
                            Log.d(TAG, "onSkuDetailsResponse");
                            if (skuDetailsList != null) {
                                // Details are stored before the per-item loop, so getModel sees
                                // them even if handling an individual item throws.
                                skuDetailsListAll.addAll(skuDetailsList);
                            }
                            for (int i = 0; skuDetailsList != null && i < skuDetailsList.size(); i++) {
                                try {
                                    Log.d(TAG, "skuDetailsList " + i + " SkuDetails " + skuDetailsList.get(i));
                                    SingletonBill.getInstance().onSkuDetailsResponse(skuDetailsList.get(i));
                                } catch (Exception e) {
                                    Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                                }
                            }
                        });

                List<String> subSkuList = new ArrayList<>();
                subSkuList.add(SKU_INFINITE_GAS_MONTHLY);
                subSkuList.add(SKU_INFINITE_GAS_YEARLY);
                SkuDetailsParams.Builder skuDetailsSubsParams = SkuDetailsParams.newBuilder();
                skuDetailsSubsParams.setSkusList(subSkuList).setType(BillingClient.SkuType.SUBS);
                billingClient.querySkuDetailsAsync(skuDetailsSubsParams.build(),
                        (billingResult1, skuDetailsList) -> {
                            Log.d(TAG, "onSkuDetailsResponse");
                            if (skuDetailsList != null) {
                                skuDetailsListAll.addAll(skuDetailsList);
                            }
                            for (int i = 0; skuDetailsList != null && i < skuDetailsList.size(); i++) {
                                try {
                                    Log.d(TAG, "skuDetailsList " + i + " SkuDetails " + skuDetailsList.get(i));
                                    SingletonBill.getInstance().onSkuDetailsResponse(skuDetailsList.get(i));
                                } catch (Exception e) {
                                    Log.e(TAG, Objects.requireNonNull(e.getMessage()));
                                }
                            }
                        });

                // Querying purchases of type SUBSCRIPTION:
                Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.SUBS);

                // Retrieving a list of purchases with the data attached:
                List<Purchase> purchasesList = result.getPurchasesList();
                // queryPurchases returns its result directly rather than through a callback, so
                // owned subscriptions are recorded before the in-app ones below.
                processPurchases(purchasesList);

                Purchase.PurchasesResult resultInApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP);

                // Retrieving a list of purchases with the data attached:
                List<Purchase> purchasesListInApp = resultInApp.getPurchasesList();
                processPurchases(purchasesListInApp);



            }
        });
    }

    /**
     * Receives purchases completed through launchBillingFlow. Only an OK result with a non-null
     * list is recorded; cancellation and other codes are only logged, and purchases is left
     * unchanged.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchasesResult) {
        Log.d(TAG, "Consumption successful. onPurchasesUpdated.");
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchasesResult != null) {
            for (Purchase purchase : purchasesResult) {
                Log.d(TAG, String.valueOf(purchase.getSkus()));
                onPurchaseFinished(purchase);
            }
        } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            // Handle an error caused by a user cancelling the purchase flow.
            Log.d(TAG, "Consumption successful. USER_CANCELED.");
        } else {
            // Handle any other error codes.
            Log.d(TAG, "Consumption successful. BillingResponseCode.NOT_OK");
        }
    }

    /**
     * Only logs the returned details; storing them is done by the query callbacks in initBill.
     */
    public void onSkuDetailsResponse(SkuDetails skuDetails) {
        Log.d(TAG, "onSkuDetailsResponse " + skuDetails);
        Log.d(TAG, "onSkuDetailsResponse skuDetails.getSku "+skuDetails.getSku());
        Log.d(TAG, "onSkuDetailsResponse skuDetails.getDescription "+skuDetails.getDescription());
        Log.d(TAG, "onSkuDetailsResponse skuDetails.getPrice "+skuDetails.getPrice());
        Log.d(TAG, "Initial inventory query finished; enabling main UI.");
    }


    /**
     * Checks the purchase list at call time, e.g. after premium is bought, wasPurchased("premium")
     * is true while wasPurchased("gas") stays false unless gas was also bought.
     */
    public boolean wasPurchased(String sku) {
        for (Purchase purchase : purchases) {
            Log.d(TAG, "wasPurchased " + purchase.getSkus() + " sku " + sku);

            for (String purchasedSku : purchase.getSkus()) {
                if (purchasedSku.equals(sku)) {
                    return true;
                }
            }
        }
        return false;
    }

}
