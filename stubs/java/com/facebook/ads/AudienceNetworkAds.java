package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's entry point (com.facebook.ads.AudienceNetworkAds), which
 * no registry here serves. Ad services are not rebuilt: initialising starts nothing.
 */
public class AudienceNetworkAds {

    private AudienceNetworkAds() {
    }

    public static void initialize(Context context) {
    }
}
