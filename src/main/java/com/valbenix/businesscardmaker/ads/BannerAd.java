/*
 * Puts one banner ad into a RelativeLayout, choosing the source from the isactive code in
 * AppConfig.appData: "1" is AdMob, "2" is Facebook, "3" is none and "4" is a house ad. Network
 * banners are added to the container and then loaded. When either network reports a failure,
 * showCustomBanner replaces the container's content with a randomly chosen house ad from
 * AppConfig.allData. Missing config, no network or code "3" hide the container instead, and
 * loadBanner is the entry point.
 */
package com.valbenix.businesscardmaker.ads;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.valbenix.businesscardmaker.BusinessApplication;
import com.valbenix.businesscardmaker.R;
import com.valbenix.businesscardmaker.appmanage.model.CustomAd;
import com.valbenix.businesscardmaker.config.AppConfig;
import com.valbenix.businesscardmaker.network.NetworkUtils;

import java.util.Random;

public class BannerAd {
    Context mContext;
    RelativeLayout container;

    /**
     * Keeps the context for inflating views and starting store intents, and keeps
     * rl_custom_banner_container as the layout that receives ads and is hidden or resized.
     */
    public BannerAd(Context context, RelativeLayout ll_banner, RelativeLayout rl_custom_banner_container) {
        mContext = context;
        container = rl_custom_banner_container;
    }

    public void loadAdmobBanner() {
        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(mContext);
        // SMART_BANNER lets AdMob size the banner to the screen width.
        adView.setAdSize(AdSize.SMART_BANNER);
        adView.setAdUnitId(AppConfig.appData.getAdmobbanner());
        adView.setAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed AdMob request falls back to a house ad, and showCustomBanner clears the
                // container first, which drops the empty AdView when house ads exist.
                showCustomBanner();
            }
        });
        AdRequest adRequest = new AdRequest.Builder().build();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // The AdView is attached before loading so it appears in place as soon as an ad arrives.
        container.addView(adView, params);
        adView.loadAd(adRequest);
    }

    public void showCustomBanner() {
        // With no house-ad data at all, the container is hidden.
        if (AppConfig.allData == null || AppConfig.allData.getCustomAds() == null) {
            hideBanner();
        } else if (AppConfig.allData.getCustomAds().size() > 0) {
            Random r = new Random();
            // The bound of nextInt is exclusive, so with 3 ads the index is 0, 1 or 2. The size
            // check above keeps nextInt from getting 0, which would throw.
            int adIndex = r.nextInt(AppConfig.allData.getCustomAds().size());
            final CustomAd customAd = AppConfig.allData.getCustomAds().get(adIndex);


            //Custom Banner
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.custom_banner_ad, null);
            ImageView banner_img = (ImageView) view.findViewById(R.id.img_icon);

            Glide.with(BusinessApplication.getInstance()).load("" + customAd.getLogo()).into(banner_img);

            TextView txtappname = (TextView) view.findViewById(R.id.txtappname);
            txtappname.setText(customAd.getAppname());
            TextView txtdescription = (TextView) view.findViewById(R.id.txtdescription);
            txtdescription.setText(customAd.getAdsshort());


            Button btninstall = (Button) view.findViewById(R.id.btninstall);
            btninstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + customAd.getPackagename())));
                    } catch (android.content.ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + customAd.getPackagename())));
                    }

                }
            });

            // Calculate the dimensions
            TypedValue typedValue = new TypedValue();
            // Sizes the container to the theme's action bar height, so 56dp at density 2.0 becomes
            // 112 pixels. If the attribute doesn't resolve, the height stays as laid out.
            if (mContext.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
                int actionBarHeight = TypedValue.complexToDimensionPixelSize(typedValue.data, mContext.getResources().getDisplayMetrics());
                container.getLayoutParams().height = actionBarHeight;
            }

            // Clearing first drops a failed network AdView or an earlier house ad, so only one
            // banner is shown.
            container.removeAllViews();
            container.addView(view);
        }
    }

    public void loadFacebookBanner() {
        com.facebook.ads.AdView adView = new com.facebook.ads.AdView(mContext, AppConfig.appData.getFbbanner(), com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Set the listener for the ad

        com.facebook.ads.AdListener adListener = new com.facebook.ads.AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                showCustomBanner();

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback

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

        // Request an ad
        container.addView(adView, params);
        // The listener is passed in through the load config. Its onError is the only callback that
        // acts, and it falls back to a house ad.
        adView.loadAd(adView.buildLoadAdConfig().withAdListener(adListener).build());
    }

    public void loadBanner() {
        // Returning here also keeps the isactive checks below from dereferencing a null appData.
        if (AppConfig.appData == null || AppConfig.allData == null || !NetworkUtils.isNetworkAvailable()) {
            hideBanner();
            return;
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("1")) {
            loadAdmobBanner();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("2")) {
            loadFacebookBanner();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("3")) {
            hideBanner();
        } else if (AppConfig.appData.getIsactive().equalsIgnoreCase("4")) {
            showCustomBanner();
        }

    }

    /**
     * GONE also frees the container's layout space, and the null check covers a layout that was
     * never supplied.
     */
    public void hideBanner() {
        if (container != null) {
            container.setVisibility(View.GONE);
        }

    }

}
