package com.valbenix.businesscardmaker.appmanage.model;

/**
 * The ad-config request body, sent as encrypted JSON (keys securityDetails, packageName).
 */
public class AdsCallObj {
    /**
     * The field names are the JSON keys, so renaming one changes the request.
     */
    private String securityDetails;
    private String packageName;

    public AdsCallObj(String securityDetails, String packageName) {
        this.securityDetails = securityDetails;
        this.packageName = packageName;
    }
}
