/*
 * Home screen that routes each tap to an inherited share, rate or store-page action, or to one of
 * five feature screens. Feature taps first go through requestPermissionsFor, which asks for
 * storage and camera permissions via Dexter. Only once all three are granted does it open the
 * target, behind an interstitial or directly. initViews must run first, since it creates adHelper
 * and customAdLayout, which both navigation and onBackPressed check. A permanently denied
 * permission leads to a dialog that can open the system settings page.
 */
package com.valbenix.businesscardmaker._a_home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker._b_create.BGImageActivity;
import com.valbenix.businesscardmaker._b_land_port_cat.ListCardActivity;
import com.valbenix.businesscardmaker._c_design_work.WorkDesignActivity;
import com.valbenix.businesscardmaker._c_design_work.WorkSaveActivity;
import com.valbenix.businesscardmaker.ads.AdLoader;
import com.valbenix.businesscardmaker.ads.InterstitialAds;
import com.valbenix.businesscardmaker.baseclass.BaseActivity;

import java.util.List;

public class BusinessHome extends BaseActivity implements View.OnClickListener {


    LinearLayout rateAppLayout, moreAppLayout, shareAppLayout;
    /**
     * Container the interstitial helper is given; onBackPressed treats its being visible as the
     * custom ad being on screen.
     */
    FrameLayout customAdLayout;
    /**
     * Created once in initViews and shared by every navigation path; if it or customAdLayout is
     * null, screens open directly with no ad.
     */
    InterstitialAds adHelper;
    ImageView portImage, landImage, createImage, editImage, saveImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_home);

        initViews();
    }

    private void initViews() {
        ImageView homeImage = findViewById(R.id.img_home);
        portImage = findViewById(R.id.img_port);
        landImage = findViewById(R.id.img_land);
        createImage = findViewById(R.id.img_create);
        editImage = findViewById(R.id.img_edit);
        saveImage = findViewById(R.id.img_save);
        moreAppLayout = findViewById(R.id.ll_moreapp);
        shareAppLayout = findViewById(R.id.ll_shareapp);
        rateAppLayout = findViewById(R.id.ll_rateapp);
        portImage.setOnClickListener(this);
        landImage.setOnClickListener(this);
        createImage.setOnClickListener(this);
        editImage.setOnClickListener(this);
        saveImage.setOnClickListener(this);
        moreAppLayout.setOnClickListener(this);
        shareAppLayout.setOnClickListener(this);
        rateAppLayout.setOnClickListener(this);
        // The native ad loader is created only for its side effects; no reference is kept.
        new AdLoader(this, (FrameLayout) findViewById(R.id.fl_adplaceholder));
        customAdLayout = (FrameLayout) findViewById(R.id.frameLayoutCustomAd);
        adHelper = new InterstitialAds(this, customAdLayout);
        adHelper.setFinishOnClose(false);
        // Loaded right after creation, so an ad may already be ready when a tile is tapped and
        // showInterstitial is handed the target intent.
        adHelper.loadInterstitial();
    }

    /**
     * Opens this app's system details page, addressed by a package-scheme URI, where the user can
     * grant permissions that were permanently denied; request code 101.
     */
    private void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 101);
    }

    /**
     * Used only after a permanent denial, when the system prompt will no longer appear; Cancel
     * just dismisses it.
     */
    private void showPermissionDeniedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Need Permissions");
        builder.setMessage("This app needs permission to use this feature. You can grant them in app settings.");
        builder.setPositiveButton("GOTO SETTINGS", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                openAppSettings();
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }

    /**
     * Action codes: 1 BGImageActivity, 2 WorkDesignActivity, 3 WorkSaveActivity, 4
     * ListCardActivity with cat_id 2, 5 ListCardActivity with cat_id 1. For example, tapping
     * img_land passes 4, and once all three permissions are granted, ListCardActivity opens with
     * cat_id 2.
     */
    public void requestPermissionsFor(int action) {
        Dexter.withActivity(this)
                .withPermissions(
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA
                ).withListener(new MultiplePermissionsListener() {
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                if (report.areAllPermissionsGranted()) {
                    // Inherited and run before every navigation; a code outside 1 to 5 still runs
                    // it, then opens nothing.
                    prepareForExternalPick();
                    switch (action) {
                        case 1:
                            Intent editorIntent = new Intent(BusinessHome.this, BGImageActivity.class);
                            // Each case sends its intent through the interstitial helper when both
                            // ad fields exist, otherwise starts the activity itself.
                            if (adHelper != null && customAdLayout != null) {
                                adHelper.showInterstitial(editorIntent);
                            } else {
                                startActivity(editorIntent);
                            }
                            break;
                        case 2:
                            Intent designsIntent = new Intent(BusinessHome.this, WorkDesignActivity.class);
                            if (adHelper != null && customAdLayout != null) {
                                adHelper.showInterstitial(designsIntent);
                            } else {
                                startActivity(designsIntent);
                            }
                            break;
                        case 3:
                            Intent myWorkIntent = new Intent(BusinessHome.this, WorkSaveActivity.class);
                            if (adHelper != null && customAdLayout != null) {
                                adHelper.showInterstitial(myWorkIntent);
                            } else {
                                startActivity(myWorkIntent);
                            }
                            break;
                        case 4:
                            Intent landIntent = new Intent(BusinessHome.this, ListCardActivity.class).putExtra("cat_id", 2);
                            if (adHelper != null && customAdLayout != null) {
                                adHelper.showInterstitial(landIntent);
                            } else {
                                startActivity(landIntent);
                            }
                            break;
                        case 5:
                            Intent portIntent = new Intent(BusinessHome.this, ListCardActivity.class).putExtra("cat_id", 1);
                            if (adHelper != null && customAdLayout != null) {
                                adHelper.showInterstitial(portIntent);
                            } else {
                                startActivity(portIntent);
                            }
                            break;
                    }
                } else if (report.isAnyPermissionPermanentlyDenied()) {
                    showPermissionDeniedDialog();
                }
            }

            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions, PermissionToken token) {
                // No rationale is shown; the request simply continues to the system prompt.
                token.continuePermissionRequest();
            }
        }).withErrorListener(new PermissionRequestErrorListener() {
            @Override
            public void onError(DexterError error) {
                // Dexter errors are reported only by this toast; no navigation happens.
                Toast.makeText(getApplicationContext(), "Error occurred! ", Toast.LENGTH_SHORT).show();
            }
        }).onSameThread().check();
    }

    @Override
    public void onBackPressed() {
        // When the custom ad is visible, Back hides it and lets the helper continue to its next
        // screen instead of leaving home.
        if (adHelper != null && customAdLayout != null && customAdLayout.getVisibility() == View.VISIBLE) {
            customAdLayout.setVisibility(View.GONE);
            adHelper.openNextScreen();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View view) {
        // Checks run in order: more apps, rate, share, then the tile ids; any other id reaches the
        // inner default and does nothing.
        int id = view.getId();
        if (id != R.id.ll_moreapp) {
            if (id != R.id.ll_rateapp) {
                if (id == R.id.ll_shareapp) {
                    shareApp();
                    return;
                }
                switch (id) {
                    case R.id.img_land:
                        requestPermissionsFor(4);
                        return;
                    case R.id.img_port:
                        requestPermissionsFor(5);
                        return;
                    default:
                        switch (id) {
                            case R.id.img_create:
                                requestPermissionsFor(1);
                                return;
                            case R.id.img_edit:
                                requestPermissionsFor(2);
                                return;
                            case R.id.img_save:
                                requestPermissionsFor(3);
                                return;
                            default:
                                return;
                        }
                }
            } else {
                rateApp();
            }
        } else {
            // Opens the developer's store listing through the inherited openUrl.
            openUrl("https://play.google.com/store/apps/developer?id=Example+Studio");
        }
    }
}
