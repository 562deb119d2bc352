package com.valbenix.businesscardmaker.b;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One purchase as the store reports it: its JSON data (item, developer payload ...) the signature is checked before one is built.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String sku;
    private final String developerPayload;

    /**
     * Throws JSONException when the text is not a JSON object; missing fields read as empty
     * strings, not null.
     */
    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        // The raw text is kept as given, for toString.
        this.originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        this.sku = json.optString("productId");
        this.developerPayload = json.optString("developerPayload");
    }

    public String getSku() {
        return sku;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
