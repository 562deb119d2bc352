/*
 * The constructor picks one source and every path ends in show() or a hidden frame. If the AdMob
 * or Audience Network load fails, its callback falls back to showCustomNative, so a failed network
 * ad still becomes a house ad or no ad. inflate builds the shared custom_native_ad view for the
 * AdMob and house paths, while Audience Network renders its own view. Nothing is called after
 * construction, so each instance loads once and depends on AppConfig's static fields being filled
 * beforehand.
 */
package com.valbenix.businesscardmaker.ads;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.appmanage.model.CustomAd;
import com.valbenix.businesscardmaker.config.AppConfig;
import com.valbenix.businesscardmaker.network.NetworkUtils;

import java.util.List;
import java.util.Random;

/**
 * Loads a native ad into a frame as soon as it is made: from AdMob ("1") or Audience Network ("2"),
 * as the config's network says, else a house ad of the config ("4", or when the network has no ad).
 * The frame is hidden when ads are off ("3"), with no config or network, or with no house ad left.
 */
public class AdLoader {
    private final Activity activity;
    private final FrameLayout adContainer;

    public AdLoader(Activity activity, FrameLayout adContainer) {
        this.activity = activity;
        this.adContainer = adContainer;
        // The null checks come first, so getIsactive is only called on a loaded config; any
        // isactive value other than "1", "2" or "3" goes to house ads.
        if (AppConfig.appData == null || AppConfig.allData == null || !NetworkUtils.isNetworkAvailable()
                || "3".equals(AppConfig.appData.getIsactive())) {
            adContainer.setVisibility(View.GONE);
        } else if ("1".equals(AppConfig.appData.getIsactive())) {
            loadAdmobNative();
        } else if ("2".equals(AppConfig.appData.getIsactive())) {
            loadFacebookNative();
        } else {
            showCustomNative();
        }
    }

    private void loadAdmobNative() {
        // Concatenating with "" hands the builder a String built from the configured native unit
        // id.
        new com.google.android.gms.ads.AdLoader.Builder(activity, "" + AppConfig.appData.getAdmobnative())
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                        // The ad's call-to-action replaces the install button's text; headline and
                        // body fill the name and description.
                        View view = inflate(nativeAd.getHeadline(), nativeAd.getBody(), nativeAd.getCallToAction());
                        UnifiedNativeAdView adView = new UnifiedNativeAdView(activity);
                        adView.addView(view);
                        // Only the headline is registered as an asset view before setNativeAd ties
                        // the loaded ad to this view.
                        adView.setHeadlineView(view.findViewById(R.id.txtappname));
                        adView.setNativeAd(nativeAd);
                        show(adView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failed AdMob load falls back to a house ad rather than leaving the
                        // frame empty.
                        showCustomNative();
                    }
                })
                .build().loadAd(new AdRequest.Builder().build());
    }

    private void loadFacebookNative() {
        // Declared final so the listener below can render this same instance once it has loaded.
        final NativeAd nativeAd = new NativeAd(activity, "" + AppConfig.appData.getFbnative());
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                showCustomNative();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // NativeAdView.render builds the whole view from the loaded ad, so inflate is not
                // used on this path.
                show(NativeAdView.render(activity, nativeAd));
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        }).build());
    }

    /** One house ad of the config, picked at random; none hides the frame. */
    private void showCustomNative() {
        // This is also reached from the network fallbacks, so allData and its list are checked
        // again here.
        List<CustomAd> customAds = AppConfig.allData == null ? null : AppConfig.allData.getCustomAds();
        if (customAds == null || customAds.isEmpty()) {
            adContainer.setVisibility(View.GONE);
            return;
        }
        // nextInt(size) gives 0 to size-1; with three house ads, each of indexes 0, 1 and 2 can be
        // picked, on each call.
        final CustomAd customAd = customAds.get(new Random().nextInt(customAds.size()));
        // A null action leaves the button with the layout's own text.
        View view = inflate(customAd.getAppname(), customAd.getAdsshort(), null);
        Glide.with(activity).load("" + customAd.getLogo()).into((ImageView) view.findViewById(R.id.img_icon));
        Glide.with(activity).load("" + customAd.getAdsBigImage()).into((ImageView) view.findViewById(R.id.img_big_img));
        view.findViewById(R.id.btninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The market: scheme opens the store app; when nothing handles it the
                    // exception is caught and the same page is opened by web URL.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + customAd.getPackagename())));
                } catch (ActivityNotFoundException e) {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + customAd.getPackagename())));
                }
            }
        });
        show(view);
    }

    private View inflate(String title, String text, String action) {
        // Inflated against the container for its layout params but not attached; show() adds it.
        View view = activity.getLayoutInflater().inflate(R.layout.custom_native_ad, adContainer, false);
        ((TextView) view.findViewById(R.id.txtappname)).setText(title);
        ((TextView) view.findViewById(R.id.txtdescription)).setText(text);
        if (action != null) {
            ((Button) view.findViewById(R.id.btninstall)).setText(action);
        }
        return view;
    }

    private void show(View view) {
        // Clearing first keeps a later call from stacking a second ad view in the frame.
        adContainer.removeAllViews();
        adContainer.addView(view);
        adContainer.setVisibility(View.VISIBLE);
    }
}
