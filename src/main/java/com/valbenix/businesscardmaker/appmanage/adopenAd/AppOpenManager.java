package com.valbenix.businesscardmaker.appmanage.adopenAd;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.Observer;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.valbenix.businesscardmaker.config.AppConfig;

/**
 * The app-open ad. The application creates the manager at start; the splash then lets it show one
 * full-screen AdMob ad (the config's interstitial unit) before the home screen opens. The observer
 * hears true when the ad shows and false when the splash may go on: the ad closed, it failed to
 * load, or AdMob is not the config's network.
 */
public class AppOpenManager {
    public static AppOpenManager instance;
    /** True from the app's start until the splash has asked for its ad. */
    public static boolean showAdOnStart;

    public AppOpenManager(Application application) {
        // The last manager made is the one reached through instance.
        instance = this;
        showAdOnStart = true;
    }

    public void showAdIfAvailable(Activity activity, final Observer<Boolean> observer) {
        // Cleared before the checks, so even a skipped ad counts as asked for.
        showAdOnStart = false;
        // Only AdMob ("1") has an ad here; every other setting, or no config, lets the splash go
        // on at once.
        if (AppConfig.appData == null || !"1".equals(AppConfig.appData.getIsactive())) {
            observer.onChanged(false);
            return;
        }
        final InterstitialAd ad = new InterstitialAd(activity);
        ad.setAdUnitId("" + AppConfig.appData.getAdmobinterstitial());
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shown as soon as it loads; the observer hears true while it is up and false once
                // it closes.
                ad.show();
                observer.onChanged(true);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load also sends false, so the splash never waits on an ad that will not
                // come.
                observer.onChanged(false);
            }

            @Override
            public void onAdClosed() {
                observer.onChanged(false);
            }
        });
        ad.loadAd(new AdRequest.Builder().build());
    }
}
