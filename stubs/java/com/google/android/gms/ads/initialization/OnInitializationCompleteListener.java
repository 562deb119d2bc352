package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's initialisation listener
 * (com.google.android.gms.ads.initialization.OnInitializationCompleteListener), which no registry
 * here serves.
 */
public interface OnInitializationCompleteListener {

    void onInitializationComplete(InitializationStatus initializationStatus);
}
