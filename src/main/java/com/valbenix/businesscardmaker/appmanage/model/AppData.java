/*
 * Plain holder of the ad switch and each network's unit ids, read through getters. AdLoader and
 * the app-open manager compare isactive with exact string literals, so "1" and " 1" differ. The
 * constructor sets only isactive and the three AdMob ids; the three Facebook ids stay null unless
 * filled some other way.
 */
package com.valbenix.businesscardmaker.appmanage.model;

/**
 * Which ad network is on (isactive: "1" AdMob, "2" Facebook, "3" none, "4" house ads) and the ad
 * unit ids of each network.
 */
public class AppData {
    private String isactive;
    private String admobbanner;
    private String admobinterstitial;
    private String admobnative;
    private String fbbanner;
    private String fbinterstitial;
    private String fbnative;

    /**
     * The Facebook ids are left null by this constructor, so getFbbanner, getFbinterstitial and
     * getFbnative return null for an object built here.
     */
    public AppData(String isactive, String admobbanner, String admobinterstitial, String admobnative) {
        this.isactive = isactive;
        this.admobbanner = admobbanner;
        this.admobinterstitial = admobinterstitial;
        this.admobnative = admobnative;
    }

    public String getIsactive() {
        return isactive;
    }

    public String getAdmobbanner() {
        return admobbanner;
    }

    public String getAdmobinterstitial() {
        return admobinterstitial;
    }

    public String getAdmobnative() {
        return admobnative;
    }

    public String getFbbanner() {
        return fbbanner;
    }

    public String getFbinterstitial() {
        return fbinterstitial;
    }

    public String getFbnative() {
        return fbnative;
    }
}
