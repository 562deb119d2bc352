package com.valbenix.businesscardmaker.appmanage.model;

/**
 * The raw ad-config answer: the encrypted MainAdmanage JSON and the token its key comes from.
 */
public class LoadData {
    /**
     * Filled from the answer JSON; the field names match its keys.
     */
    private String data;
    private String token;

    public String getData() {
        return data;
    }

    public String getToken() {
        return token;
    }
}
