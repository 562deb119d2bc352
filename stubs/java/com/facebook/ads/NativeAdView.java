package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Stand-in for Facebook Audience Network's native ad template (com.facebook.ads.NativeAdView), which
 * no registry here serves: it renders a loaded native ad as a view. The stand-in native ad never
 * loads, so what it renders is an empty frame.
 */
public class NativeAdView {

    private NativeAdView() {
    }

    public static View render(Context context, NativeAd nativeAd) {
        return new FrameLayout(context);
    }
}
