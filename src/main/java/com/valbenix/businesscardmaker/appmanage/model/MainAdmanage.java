package com.valbenix.businesscardmaker.appmanage.model;

/**
 * The decrypted ad configuration: {"data": AllData}.
 */
public class MainAdmanage {
    /**
     * Null when the answer has no "data" object.
     */
    private AllData data;

    public AllData getData() {
        return data;
    }
}
