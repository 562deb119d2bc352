package com.google.android.gms.ads;

/**
 * Stand-in for the Google Mobile Ads SDK's ad request (com.google.android.gms.ads.AdRequest), which
 * no registry here serves. A request carries nothing the stand-in uses: no ad is ever served, and
 * every load fails with {@link #ERROR_CODE_NO_FILL}.
 */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    private AdRequest() {
    }

    /** Builds an {@link AdRequest}. */
    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
