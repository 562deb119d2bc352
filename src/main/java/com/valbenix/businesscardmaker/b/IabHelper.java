/*
 * startSetup must succeed before a query or purchase, which checkSetupDone enforces. One flag
 * pair, asyncInProgress and asyncOperation, lets only one query or purchase run at a time.
 * startSetup and queryInventoryAsync post their work to a main-looper Handler, so their listener
 * runs after the call returns. A purchase stores its request code and listener, which
 * handleActivityResult later matches before reporting an IabResult with the store's code or a
 * negative helper code. dispose clears setup and the pending listener, but refuses while an
 * operation is flagged.
 */
package com.valbenix.businesscardmaker.b;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;

/**
 * The app's side of the store's in-app billing (version 3): set-up, the query of what the user owns
 * and the purchase flow, each reporting to its listener on the main thread. A purchase counts only
 * when its signature checks out against the app's public key.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Splitting on "/" gives nine entries whose index equals the code, 0 to 8, which
     * getResponseDesc relies on.
     */
    private static final String[] RESPONSES = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");

    private final Context context;
    private final String signatureBase64;
    /**
     * Posting through the main looper runs setup and queries on the main thread, after the calling
     * method has returned.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLog;
    private boolean setupDone;
    private boolean asyncInProgress;
    private String asyncOperation = "";
    private int requestCode;
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        // Keeps the application context, which outlives any one activity passed in.
        this.context = context.getApplicationContext();
        this.signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Only a successful setup blocks a second call; after a failed check setupDone stays false
        // and startSetup may be called again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Asks about billing API version 3 for one-time "inapp" items of this package.
                int response = InAppBillingService.isBillingSupported(3, context.getPackageName(), ITEM_TYPE_INAPP);
                setupDone = response == BILLING_RESPONSE_RESULT_OK;
                listener.onIabSetupFinished(new IabResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }
        });
    }

    public void dispose() throws IabAsyncInProgressException {
        // Disposing is refused while a query or purchase is flagged, so its pending listener is
        // not dropped mid-operation.
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't dispose because an async operation (" + asyncOperation + ") is in progress.");
        }
        setupDone = false;
        purchaseListener = null;
    }

    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
        checkSetupDone("queryInventory");
        // Flagged before posting, so a second call made before the posted work runs throws instead
        // of queuing.
        flagStartAsync("refresh inventory");
        handler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result = queryPurchases(inventory);
                // Cleared before the listener runs, so the listener may start the next operation
                // itself.
                flagEndAsync();
                // If setup was undone before the posted work ran, the result is dropped without
                // calling the listener.
                if (setupDone) {
                    listener.onQueryInventoryFinished(result, inventory);
                }
            }
        });
    }

    private IabResult queryPurchases(Inventory inventory) {
        Bundle owned = InAppBillingService.getPurchases(3, context.getPackageName(), ITEM_TYPE_INAPP, null);
        // A non-OK code returns at once with that code and an empty inventory.
        int response = owned.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            return new IabResult(response, "Error refreshing inventory (querying owned items).");
        }
        ArrayList<String> dataList = owned.getStringArrayList(InAppBillingService.INAPP_PURCHASE_DATA_LIST);
        ArrayList<String> signatureList = owned.getStringArrayList(InAppBillingService.INAPP_DATA_SIGNATURE_LIST);
        boolean verificationFailed = false;
        // Data and signature lists are walked in step, entry i of one paired with entry i of the
        // other.
        for (int i = 0; i < dataList.size(); i++) {
            try {
                if (SignatureVerifier.verifyPurchaseData(signatureBase64, dataList.get(i), signatureList.get(i))) {
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i)));
                } else {
                    // A bad signature skips only that item: with three purchases and one bad, the
                    // inventory holds two and the result is -1003.
                    verificationFailed = true;
                }
            } catch (JSONException e) {
                // A JSON error ends the loop early; purchases added before it stay in the
                // inventory.
                return new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
            }
        }
        return verificationFailed ? new IabResult(IABHELPER_VERIFICATION_FAILED, "Error refreshing inventory (querying owned items).")
                : new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
    }

    /**
     * Asks the store to buy the item; the answer goes through handleActivityResult, the way a result
     * of the store's purchase screen does.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        checkSetupDone("launchPurchaseFlow");
        flagStartAsync("launchPurchaseFlow");
        // extraData travels with the buy request as the developer payload.
        Bundle answer = InAppBillingService.getBuyIntent(3, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
        int response = answer.getInt(InAppBillingService.RESPONSE_CODE);
        if (response != BILLING_RESPONSE_RESULT_OK) {
            // The flag is cleared before the listener hears the failure, and no purchase is
            // passed.
            flagEndAsync();
            listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
            return;
        }
        this.requestCode = requestCode;
        this.purchaseListener = listener;
        // The answer bundle is wrapped as a RESULT_OK intent, so handleActivityResult reads the
        // response code, purchase data and signature from it just as from the store screen.
        handleActivityResult(requestCode, Activity.RESULT_OK, new Intent().putExtras(answer));
    }

    /** Returns false when the result is not that of a pending purchase flow. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A different request code or no pending listener returns false, leaving the result to the
        // caller.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any callback, so a repeated result for the same code is not delivered
        // twice.
        purchaseListener = null;
        flagEndAsync();
        // A missing response code counts as OK; missing purchase data is still caught below.
        int response = data.getIntExtra(InAppBillingService.RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(InAppBillingService.INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(InAppBillingService.INAPP_DATA_SIGNATURE);
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK || purchaseData == null) {
            // Order decides the code: a cancelled result gives -1005 even when the response is 0,
            // then a store error keeps its own code, then missing data gives -1002.
            int code = resultCode != Activity.RESULT_OK ? IABHELPER_USER_CANCELLED : response != BILLING_RESPONSE_RESULT_OK ? response : IABHELPER_BAD_RESPONSE;
            listener.onIabPurchaseFinished(new IabResult(code, "Problem purchasing item."), null);
            return true;
        }
        Purchase purchase;
        try {
            purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
        } catch (JSONException e) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            return true;
        }
        if (!SignatureVerifier.verifyPurchaseData(signatureBase64, purchaseData, signature)) {
            // A failed signature still passes the parsed purchase, but with code -1003, so
            // isSuccess() is false.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku()), purchase);
            return true;
        }
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        return true;
    }

    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    /**
     * A second start throws naming both operations, and the running one keeps its flag.
     */
    private void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (asyncInProgress) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation + ") because another async operation ("
                    + asyncOperation + ") is in progress.");
        }
        asyncOperation = operation;
        asyncInProgress = true;
        if (debugLog) {
            Log.d("IabHelper", "Starting async operation: " + operation);
        }
    }

    /**
     * Public, so it can also be called from outside this class to clear the flag.
     */
    public void flagEndAsync() {
        asyncOperation = "";
        asyncInProgress = false;
    }

    static String getResponseDesc(int code) {
        // Codes outside 0 to 8 are described generically, so -1003 becomes "-1003:IAB Helper
        // error".
        return code >= 0 && code < RESPONSES.length ? RESPONSES[code] : code + ":IAB Helper error";
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public static class IabAsyncInProgressException extends Exception {
        /**
         * The message names the operation that blocked the call, as built in flagStartAsync or
         * dispose.
         */
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }
}
