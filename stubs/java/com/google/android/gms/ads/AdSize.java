package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's banner size (com.google.android.gms.ads.AdSize), which
 * no registry here serves; only the size the app asks for.
 */
public final class AdSize {
    public static final AdSize SMART_BANNER = new AdSize();

    private AdSize() {
    }
}
