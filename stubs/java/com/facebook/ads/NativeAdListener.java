package com.facebook.ads;

/**
 * Stand-in for Facebook Audience Network's native ad listener (com.facebook.ads.NativeAdListener),
 * which no registry here serves. The stand-in native ad only ever calls onError with AdError.NO_FILL.
 */
public interface NativeAdListener extends AdListener {
    void onMediaDownloaded(Ad ad);
}
