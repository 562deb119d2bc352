package com.valbenix.businesscardmaker.config;

import com.valbenix.businesscardmaker.appmanage.model.AllData;
import com.valbenix.businesscardmaker.appmanage.model.AppData;
import com.valbenix.businesscardmaker.appmanage.model.MainAdmanage;

/**
 * Holds static, process-wide config objects that the banner and interstitial ad classes read to
 * pick an ad source.
 */
public class AppConfig {

    public static MainAdmanage mainAdmanage;
    public static AllData allData;
    public static AppData appData;

}
