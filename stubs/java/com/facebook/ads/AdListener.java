package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's ad listener (com.facebook.ads.AdListener), which no
 * registry here serves. The stand-in ads only ever call {@link #onError} with {@link AdError#NO_FILL}.
 */
public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
