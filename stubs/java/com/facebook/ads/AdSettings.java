package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's settings (com.facebook.ads.AdSettings), which no registry
 * here serves. No ad is ever served, so a test device changes nothing.
 */
public class AdSettings {

    private AdSettings() {
    }

    /**
     * The library marks the device for test ads; this does nothing.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}
