/*
 * Tests BillingHelper against the in-app billing service class on the test classpath. Before each
 * test, setup() runs and the main looper is idled so that asynchronous setup completes.
 * assertPurchaseRefused makes a purchase and checks that both preference flags stay false. It also
 * checks that an alert begins with the expected IabResult text and that the last broadcast carries
 * Billing "BillingRemoveAds".
 */
package com.valbenix.businesscardmaker.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.android.vending.billing.InAppBillingService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {
    private Activity activity;
    private BillingHelper billing;

    @Before
    public void setUpBilling() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        billing = new BillingHelper(activity);
        billing.setup();
        // Setup finishes through posted work, so the looper is idled before any test uses the
        // helper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertPurchaseRefused(String message) {
        billing.purchase();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertFalse(prefs.getBoolean("isAdsDisabled", false));
        assertFalse(prefs.getBoolean("removeWatermark", false));
        String shown = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(shown, shown.startsWith("Error purchasing: IabResult: " + message));
        List<Intent> sent = shadowOf(activity.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked: the one sent by this purchase.
        assertEquals("BillingRemoveAds", sent.get(sent.size() - 1).getStringExtra("Billing"));
    }

    @Test
    public void setupAgainstTheStoreEndsUnpaidAndAPurchaseFlowDoesNotBuy() throws Exception {
        final Inventory[] owned = new Inventory[1];
        // The inventory arrives in a callback, so a one-slot array carries it out of the lambda
        // after idling.
        billing.iabHelper.queryInventoryAsync((result, inventory) -> owned[0] = inventory);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(owned[0].hasPurchase("com.valbenix.businesscardmaker.premium"));
        // Without any prepared answer, the purchase ends with response 1, which is reported as a
        // user cancel.
        assertPurchaseRefused("Unable to buy item (response: 1:User Canceled)");
    }

    @Test
    public void aPaidAnswerStillMeetsTheSignatureCheckOfTheEmptyKey() {
        // Even with a paid answer, the purchase is refused, and the reason given is that the
        // signature check failed for the premium sku.
        InAppBillingService.answerNextPurchasePaid();
        assertPurchaseRefused("Signature verification failed for sku com.valbenix.businesscardmaker.premium");
    }
}
