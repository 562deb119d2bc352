package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stand-in for the store's in-app billing service (version 3 of Google Play's InAppBillingService,
 * which a device's store app serves), reached here by direct calls instead of a bound service.
 * Billing services are not rebuilt: it answers as the store does for a user who has bought nothing.
 * Billing is supported, nothing is owned, and a purchase flow ends cancelled by the user without
 * buying. Only a test's own call, {@link #answerNextPurchasePaid()}, makes the next purchase flow
 * answer with a purchase of the asked item; the stand-in holds no developer signing key, so that
 * purchase comes unsigned.
 */
public final class InAppBillingService {
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    public static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_BILLING_UNAVAILABLE = 3;
    private static boolean nextPurchasePaid;

    private InAppBillingService() {
    }

    /** For tests only: the next purchase flow buys the item. */
    public static void answerNextPurchasePaid() {
        nextPurchasePaid = true;
    }

    public static int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion >= 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    /** What the user owns: nothing. */
    public static Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle owned = new Bundle();
        owned.putInt(RESPONSE_CODE, RESULT_OK);
        owned.putStringArrayList(INAPP_PURCHASE_DATA_LIST, new ArrayList<String>());
        owned.putStringArrayList(INAPP_DATA_SIGNATURE_LIST, new ArrayList<String>());
        return owned;
    }

    /**
     * The purchase flow. The store's purchase screen is not rebuilt: its answer comes back here,
     * with the response code and, when bought, the purchase data and its signature.
     */
    public static Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Google Play answers a BUY_INTENT PendingIntent here and hands the purchase data to the
        // activity result; this stub returns the outcome in this Bundle instead.
        Bundle answer = new Bundle();
        if (!nextPurchasePaid) {
            answer.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
            return answer;
        }
        nextPurchasePaid = false;
        try {
            long now = System.currentTimeMillis();
            answer.putString(INAPP_PURCHASE_DATA, new JSONObject().put("orderId", "order." + now)
                    .put("packageName", packageName).put("productId", sku).put("purchaseTime", now)
                    .put("purchaseState", 0).put("developerPayload", developerPayload)
                    .put("purchaseToken", packageName + "." + sku + "." + now).toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        answer.putString(INAPP_DATA_SIGNATURE, "");
        answer.putInt(RESPONSE_CODE, RESULT_OK);
        return answer;
    }
}
