/*
 * Robolectric tests of BusinessHome's tiles and links, each starting from a fresh home with
 * AppConfig's static ad data cleared. tap clicks a view and returns the intent that click started.
 * open also builds the target activity from that intent and checks that the activity stayed open.
 * The tests cover each tile opening its screen, the store and share intents, and the settings
 * dialog that follows a permanent permission denial through Dexter.
 */
package com.valbenix.businesscardmaker._a_home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.karumi.dexter.DexterActivity;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.BGImageActivity;
import com.valbenix.businesscardmaker._b_land_port_cat.ListCardActivity;
import com.valbenix.businesscardmaker._c_design_work.WorkDesignActivity;
import com.valbenix.businesscardmaker._c_design_work.WorkSaveActivity;
import com.valbenix.businesscardmaker.appmanage.model.AllData;
import com.valbenix.businesscardmaker.config.AppConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class BusinessHomeTest {
    private BusinessHome home;

    @Before
    public void openHome() {
        // No ad config yet, so every screen opens at once instead of after an interstitial.
        AppConfig.allData = null;
        // Both static fields are cleared, since a value left by another test would otherwise carry
        // over into this one.
        AppConfig.appData = null;
        home = Robolectric.setupActivity(BusinessHome.class);
    }

    private Intent tap(int id) {
        home.findViewById(id).performClick();
        // Returns the oldest started intent not yet read, or null if the click started nothing.
        return shadowOf(home).getNextStartedActivity();
    }

    /** Taps the tile and starts the screen it asks for, as the system would. */
    private Activity open(int tile, Class<? extends Activity> screen) {
        Intent intent = tap(tile);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // The screen was built from the tile's intent and did not close itself during setup.
        assertFalse(activity.isFinishing());
        return activity;
    }

    @Test
    public void eachTileOpensItsScreen() throws Exception {
        // With these granted, Dexter does not open its own screen, so each tile's intent names its
        // target directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        ContentServer server = new ContentServer(ContentServer.DATA);
        server.start();
        // Ads on, AdMob does not fill and the config has no house ad to show instead
        AppConfig.allData = new Gson().fromJson("{\"main\":[{\"isactive\":\"1\"}],\"customAds\":[]}", AllData.class);
        AppConfig.appData = AppConfig.allData.getMain().get(0);
        try {
            // Portrait opens the list with cat_id 1 and landscape with cat_id 2; a missing extra
            // reads as 0 and fails.
            assertEquals(1, open(R.id.img_port, ListCardActivity.class).getIntent().getIntExtra("cat_id", 0));
            assertEquals(2, open(R.id.img_land, ListCardActivity.class).getIntent().getIntExtra("cat_id", 0));
            open(R.id.img_create, BGImageActivity.class);
            open(R.id.img_edit, WorkDesignActivity.class);
            open(R.id.img_save, WorkSaveActivity.class);
        } finally {
            // Reset in finally so the static ad data never leaks into later tests, even when an
            // assertion fails.
            AppConfig.allData = null;
            AppConfig.appData = null;
            server.stop();
        }
    }

    @Test
    public void moreAppsRateAndShareSendTheirIntents() {
        Intent moreApps = tap(R.id.ll_moreapp);
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        // The exact store URLs are checked, so a changed store link or package name fails here.
        assertEquals("https://play.google.com/store/apps/developer?id=Example+Studio", moreApps.getDataString());
        assertEquals("market://details?id=com.valbenix.businesscardmaker", tap(R.id.ll_rateapp).getDataString());
        Intent share = tap(R.id.ll_shareapp);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // A chooser carries the real send intent in EXTRA_INTENT, so the shared text is checked
        // there.
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.valbenix.businesscardmaker", shared.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aPermanentlyDeniedPermissionShowsTheSettingsDialog() {
        // Not granted yet: Dexter asks through its own screen, and the user denies for good.
        DexterActivity asking = Robolectric.buildActivity(DexterActivity.class, tap(R.id.img_create)).setup().get();
        // Every permission Dexter asked for is answered as denied, with the request code Dexter
        // used.
        String[] asked = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        int[] denied = new int[asked.length];
        java.util.Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, asked, denied);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Need Permissions", ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // Drops intents left from earlier steps, so the next one read is the one the dialog's
        // button starts.
        shadowOf(home).clearNextStartedActivities();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the click handling posted to the main looper before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is opened for this app's own package.
        assertEquals("package:com.valbenix.businesscardmaker", settings.getDataString());
    }
}
