/*
 * Shows a full-screen ad between screens and then navigates, either by starting a stored Intent or
 * by finishing the activity with that Intent as its result. loadInterstitial preloads an AdMob or
 * Facebook interstitial according to the isactive code in AppConfig.appData. Later,
 * showInterstitial records the target Intent and shows whichever network ad is loaded, or else a
 * random house ad drawn into adContainerView. Closing a network ad, closing the house ad, and
 * missing config or network all lead to openNextScreen, which reads the intent field that
 * showInterstitial sets first. Each network ad requests a replacement after it closes so it can be
 * shown again.
 */
package com.valbenix.businesscardmaker.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.appmanage.model.CustomAd;
import com.valbenix.businesscardmaker.config.AppConfig;
import com.valbenix.businesscardmaker.network.NetworkUtils;

import java.util.Random;

public class InterstitialAds {
    /**
     * Created by loadInterstitial and null until that path runs, which showInterstitial checks
     * before calling isLoaded.
     */
    InterstitialAd admobInterstitial;
    /**
     * The Facebook counterpart of admobInterstitial, with the same null-until-loaded rule.
     */
    com.facebook.ads.InterstitialAd fbInterstitial;
    Activity mActivity;
    /**
     * The target of the navigation. It is set on every showInterstitial call and read later by
     * openNextScreen, possibly from an ad-closed callback.
     */
    Intent intent;
    /**
     * Hosts the house-ad interstitial. It is shown while that ad is up and hidden when the ad is
     * closed or when ads are off.
     */
    FrameLayout adContainerView;
    /**
     * Set by the caller through setFinishOnClose, it decides whether openNextScreen finishes or
     * starts an activity.
     */
    boolean isFinishOnClose = false;

    public InterstitialAds(Activity context, FrameLayout adContainerView) {
        this.mActivity = context;
        this.adContainerView = adContainerView;
    }

    public void loadAdmobInterstitial() {
        admobInterstitial = new InterstitialAd(mActivity);
        admobInterstitial.setAdUnitId(""+AppConfig.appData.getAdmobinterstitial());


        AdRequest adRequest = new AdRequest.Builder()
                .build();
        admobInterstitial.loadAd(adRequest);
        admobInterstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.
            }

            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.
            }

            public void onAdOpened() {
                // Code to be executed when the ad is displayed.
            }

            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            public void onAdClosed() {
                // Requests a fresh ad before navigating so the next showInterstitial finds one
                // loaded. Without it, isLoaded would stay false and later calls would fall back.
                admobInterstitial.loadAd(new AdRequest.Builder().build());
                openNextScreen();

            }
        });

    }

    public void showCustomInterstitial() {
        try {

            // With no config or no house ads, navigation goes straight to the next screen.
            if (AppConfig.allData == null || AppConfig.allData.getCustomAds() == null || AppConfig.allData.getCustomAds().isEmpty()) {
                openNextScreen();
            } else if (AppConfig.allData.getCustomAds().size() > 0) {
                Random r = new Random();
                // A random index in [0, size), so with 2 ads it is 0 or 1.
                int adIndex = r.nextInt(AppConfig.allData.getCustomAds().size());

                LayoutInflater inflater = (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.custom_interstitial_ad1, null);
                final CustomAd customAd = AppConfig.allData.getCustomAds().get(adIndex);


                ImageView imgicon = (ImageView) view.findViewById(R.id.img_icon);
                Glide.with(mActivity).load("" + customAd.getLogo()).into(imgicon);

                TextView txtappname = (TextView) view.findViewById(R.id.txtappname);
                txtappname.setText(customAd.getAppname());
                TextView txtdescription = (TextView) view.findViewById(R.id.txtdescription);
                txtdescription.setText("" + customAd.getAdsshort());

                ImageView imgBigImage = (ImageView) view.findViewById(R.id.img_big_img);
                Glide.with(mActivity).load("" + customAd.getAdsBigImage()).into(imgBigImage);

                final ImageView btn_close = (ImageView) view.findViewById(R.id.btn_close);
                final TextView txt_timer = (TextView) view.findViewById(R.id.txt_timer);
                final RelativeLayout rl_timer = (RelativeLayout) view.findViewById(R.id.rl_timer);
                // The close button is visible at once and the timer row is hidden, so the house ad
                // can be dismissed immediately.
                btn_close.setVisibility(View.VISIBLE);
                rl_timer.setVisibility(View.GONE);

                Button btninstall = (Button) view.findViewById(R.id.btninstall);
                btninstall.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + customAd.getPackagename())));
                        } catch (android.content.ActivityNotFoundException anfe) {
                            mActivity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("http://play.google.com/store/apps/details?id=" + customAd.getPackagename())));

                        }
                    }
                });
                // Replaces any earlier house ad before showing the container over the screen.
                adContainerView.removeAllViews();
                adContainerView.addView(view);
                adContainerView.setVisibility(View.VISIBLE);

                btn_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hiding first means the overlay is gone if the user comes back to this
                        // activity after openNextScreen starts the next one.
                        adContainerView.setVisibility(View.GONE);
                        openNextScreen();
                    }
                });
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void loadFacebookInterstitial() {
        fbInterstitial = new com.facebook.ads.InterstitialAd(mActivity, ""+AppConfig.appData.getFbinterstitial());
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
// Interstitial displayed callback
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
// Interstitial dismissed callback
                openNextScreen();
                // Navigation happens first, then a new Facebook ad is requested for the next
                // showInterstitial call.
                fbInterstitial.loadAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
// Ad error callback
                Log.e("getFbinterstitial==", "======" + adError.getErrorMessage() + adError.getErrorCode());
            }

            @Override
            public void onAdLoaded(Ad ad) {
// Interstitial ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
// Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
// Ad impression logged callback
            }
        };
        fbInterstitial.loadAd(fbInterstitial.buildLoadAdConfig()
                .withAdListener(interstitialAdListener)
                .build());

    }

    /**
     * Call this before showInterstitial, because the flag is read only when openNextScreen runs.
     */
    public void setFinishOnClose(boolean isFinishOnClose) {
        this.isFinishOnClose = isFinishOnClose;
    }

    public void loadInterstitial() {
        // The same guard as showInterstitial. Returning early also keeps getIsactive from running
        // on a null appData.
        if (AppConfig.allData == null || AppConfig.appData == null || !NetworkUtils.isNetworkAvailable()) {
            hideContainer();
            return;
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("1")) {
            loadAdmobInterstitial();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("2")) {
            loadFacebookInterstitial();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("3")) {
            hideContainer();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("4")) {
            // Custom interstitials are built when they are shown
        }

    }

    /**
     * GONE removes the container from layout, and the null check covers a missing container.
     */
    public void hideContainer() {
        if (adContainerView != null) {
            adContainerView.setVisibility(View.GONE);
        }

    }

    /**
     * With isFinishOnClose set, the stored Intent goes back to the calling activity as RESULT_OK
     * data. Otherwise it is started as a new screen.
     */
    public void openNextScreen() {
        try {
            if (isFinishOnClose) {
                mActivity.setResult(Activity.RESULT_OK, intent);
                mActivity.finish();
            } else {

                mActivity.startActivity(intent);

            }
        } catch (Exception e) {
            // A failed start, such as ActivityNotFoundException, is printed and reported with a
            // short toast instead of crashing.
            e.printStackTrace();
            Toast.makeText(mActivity, "Error occurred! \n Try agin", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The Intent is stored before any branch because several paths reach openNextScreen only
     * later, from an ad callback.
     */
    public void showInterstitial(Intent mIntent) {
        intent = mIntent;

        if (AppConfig.allData == null || AppConfig.appData == null || !NetworkUtils.isNetworkAvailable()) {
            openNextScreen();
            return;
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("1")) {
            // Code "1" prefers AdMob, then any loaded Facebook ad, then a house ad. Code "2" below
            // uses the reverse network order.
            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            } else {
                showCustomInterstitial();
            }
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("2")) {
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            } else if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                admobInterstitial.show();
            } else {
                showCustomInterstitial();
            }
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("3")) {
            // Code "3" turns ads off, so navigation is immediate.
            openNextScreen();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("4")) {
            showCustomInterstitial();
        } else {
            // Unknown codes also navigate at once instead of showing nothing.
            openNextScreen();
        }

    }

}
