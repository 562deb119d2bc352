package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's banner size (com.facebook.ads.AdSize), which no registry
 * here serves; only the size the app asks for.
 */
public final class AdSize {
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
