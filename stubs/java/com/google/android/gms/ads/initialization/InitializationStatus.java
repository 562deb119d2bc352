package com.google.android.gms.ads.initialization;

/**
 * Stand-in for the Google Mobile Ads SDK's initialisation report
 * (com.google.android.gms.ads.initialization.InitializationStatus), which no registry here serves;
 * the app reads nothing from it.
 */
public interface InitializationStatus {
}
