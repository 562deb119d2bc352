package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad type (com.facebook.ads.Ad), which no registry here
 * serves: what a listener's callbacks are told about; the app reads nothing from it.
 */
public interface Ad {
}
