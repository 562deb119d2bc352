/*
 * Wraps in-app billing for one premium product around IabHelper. setup() builds the preference
 * store, analytics and the helper, then connects and queries inventory. purchase() launches the
 * buy flow on the UI thread, and handleActivityResult() passes the activity result back to
 * IabHelper, which then calls purchaseListener. A verified purchase of the premium SKU logs an
 * analytics event, stores two preference flags and sends a "BillingUpdate" broadcast. Calls must
 * come in the order setup, purchase, handleActivityResult, release, because the listeners use
 * prefs and iabHelper from setup() and release() nulls the helper.
 */
package com.valbenix.businesscardmaker.b;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class BillingHelper {
    /**
     * Called when the inventory query started in setup() finishes; the result is only logged, and
     * the method stops early if the query failed or release() has already cleared iabHelper.
     */
    IabHelper.QueryInventoryFinishedListener inventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            Log.d("Business Card Maker", "Query inventory finished.");
            if (BillingHelper.this.iabHelper == null || result.isFailure()) {
                return;
            }
            Log.d("Business Card Maker", "Query inventory was successful.");
            Log.d("Business Card Maker", "Initial inventory query finished; enabling main UI.");
        }
    };
    /**
     * Sent with every purchase request through launchPurchaseFlow; verifyPurchase reads it back
     * from the Purchase.
     */
    String developerPayload = "ANY_PAYLOAD_STRING";
    Activity activity;
    public FirebaseAnalytics analytics;
    String publicKey = "";
    /**
     * Handles the outcome of purchase(): a failed result shows an error and still broadcasts, a
     * purchase that fails verifyPurchase shows an error and sends no broadcast, and a successful
     * premium purchase is recorded and broadcast; any other SKU is ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Intent intent;
            Log.d("Business Card Maker", "Purchase finished: " + result + ", purchase: " + purchase);
            IabHelper helper = BillingHelper.this.iabHelper;
            // A null helper means release() ran before the result arrived, so nothing is shown or
            // broadcast.
            if (helper != null) {
                if (result.isFailure()) {
                    BillingHelper.this.showError("Error purchasing: " + result);
                    intent = new Intent("BillingUpdate");
                } else if (!BillingHelper.this.verifyPurchase(purchase)) {
                    BillingHelper.this.showError("Error purchasing. Authenticity verification failed.");
                    return;
                } else {
                    Log.d("Business Card Maker", "Purchase successful.");
                    if (purchase.getSku().equals(BillingHelper.SKU_ID)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("item_id", BillingHelper.SKU_ID);
                        bundle.putString("price", "$1.99");
                        bundle.putString("content_type", "image");
                        FirebaseAnalytics firebaseAnalytics = BillingHelper.this.analytics;
                        if (firebaseAnalytics != null) {
                            firebaseAnalytics.logEvent("select_content", bundle);
                        }
                        // The flags are written before the broadcast below, so receivers that read
                        // preferences on the update already see them.
                        BillingHelper.this.savePremiumFlags();
                        intent = new Intent("BillingUpdate");
                    } else {
                        return;
                    }
                }
                // The failure branch and the premium branch share this extra, so a receiver cannot
                // tell them apart from the intent alone.
                intent.putExtra("Billing", "BillingRemoveAds");
                BillingHelper.this.activity.sendBroadcast(intent);
            }
        }
    };
    /**
     * Both fields are created in setup() and are null before it runs; release() sets iabHelper
     * back to null.
     */
    PrefsHelper prefs;
    IabHelper iabHelper;
    private static final String SKU_ID = "com.valbenix.businesscardmaker.premium";

    public BillingHelper(final Activity context) {
        this.activity = context;
    }

    /**
     * Uses prefs, so setup() must have run first; commit() writes synchronously, so the write is
     * finished before the caller continues.
     */
    private void savePremiumFlags() {
        SharedPreferences.Editor edit = this.prefs.getPrefs().edit();
        edit.putBoolean("isAdsDisabled", true);
        edit.putBoolean("removeWatermark", true);
        edit.commit();
    }

    /**
     * Posts the dialog to the UI thread, so billing callbacks can call it from whatever thread
     * they run on.
     */
    void showAlert(final String str) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(BillingHelper.this.activity);
                builder.setMessage(str);
                builder.setNeutralButton("OK", null);
                Log.d("Business Card Maker", "Showing alert dialog: " + str);
                builder.create().show();
            }
        });
    }

    void showError(String str) {
        showAlert(str);
    }

    /**
     * Forward the activity's onActivityResult here. False means IabHelper did not claim the result
     * and the caller must handle it; a missing helper returns true.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.d("Business Card Maker", "onActivityResult(" + requestCode + "," + resultCode + "," + intent);
        if (this.iabHelper == null) {
            return true;
        }
        if (!iabHelper.handleActivityResult(requestCode, resultCode, intent)) {
            return false;
        }
        Log.d("Business Card Maker", "onActivityResult handled by IABUtil.");
        return true;
    }

    /**
     * Starts setup asynchronously; once it succeeds and the helper is still present, the inventory
     * query begins. An async operation already in progress is only printed.
     */
    public void setup() {
        this.prefs = new PrefsHelper(this.activity);
        this.analytics = FirebaseAnalytics.getInstance(this.activity);
        Log.d("Business Card Maker", "Creating IAB helper.");
        IabHelper helper = new IabHelper(this.activity, this.publicKey);
        this.iabHelper = helper;
        helper.enableDebugLogging(false);
        Log.d("Business Card Maker", "Starting setup.");
        this.iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                Log.d("Business Card Maker", "Setup finished.");
                if (!result.isSuccess() || BillingHelper.this.iabHelper == null) {
                    return;
                }
                Log.d("Business Card Maker", "Setup successful. Querying inventory.");
                try {
                    BillingHelper.this.iabHelper.queryInventoryAsync(BillingHelper.this.inventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Disposes the helper and clears the field, so later callbacks see null and return early; if
     * dispose throws IabAsyncInProgressException the field stays set.
     */
    public void release() {
        Log.d("Business Card Maker", "Destroying helper.");
        try {
            IabHelper helper = this.iabHelper;
            if (helper != null) {
                try {
                    helper.dispose();
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                this.iabHelper = null;
            }
        } catch (IabHelper.IabAsyncInProgressException e) {
            e.printStackTrace();
        }
    }

    public void purchase() {
        IabHelper helper = this.iabHelper;
        if (helper != null) {
            // Clears any still-flagged async operation, such as the inventory query, so
            // launchPurchaseFlow below is not refused as busy.
            helper.flagEndAsync();
        }
        try {
            this.activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Request code 10111 comes back through onActivityResult, where
                        // handleActivityResult hands it to IabHelper to finish the flow and call
                        // purchaseListener.
                        BillingHelper.this.iabHelper.launchPurchaseFlow(BillingHelper.this.activity, BillingHelper.SKU_ID, 10111, BillingHelper.this.purchaseListener, BillingHelper.this.developerPayload);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            showAlert(e.getMessage().toString());
        }
    }

    // The payload is read but not checked; every purchase is accepted.
    boolean verifyPurchase(Purchase purchase) {
        purchase.getDeveloperPayload();
        return true;
    }
}
