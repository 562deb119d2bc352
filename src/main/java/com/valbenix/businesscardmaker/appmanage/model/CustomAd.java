package com.valbenix.businesscardmaker.appmanage.model;

/**
 * A house ad for another app: logo and big image URLs, name, short text and store package.
 */
public class CustomAd {
    /**
     * No constructor or setters set these fields, so they come only from the config JSON, and the
     * names must match its keys.
     */
    private String logo;
    private String appname;
    private String adsshort;
    private String packagename;
    private String adsBigImage;

    public String getLogo() {
        return logo;
    }

    public String getAppname() {
        return appname;
    }

    public String getAdsshort() {
        return adsshort;
    }

    public String getPackagename() {
        return packagename;
    }

    public String getAdsBigImage() {
        return adsBigImage;
    }
}
