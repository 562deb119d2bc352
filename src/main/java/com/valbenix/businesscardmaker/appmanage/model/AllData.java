package com.valbenix.businesscardmaker.appmanage.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad settings (main, the first entry is used) and the house ads (customAds).
 */
public class AllData {
    private ArrayList<AppData> main;
    private ArrayList<CustomAd> customAds;

    /**
     * customAds stays null with this constructor, so such a config has no house ads.
     */
    public AllData(ArrayList<AppData> main) {
        this.main = main;
    }

    public List<AppData> getMain() {
        return main;
    }

    public List<CustomAd> getCustomAds() {
        return customAds;
    }
}
