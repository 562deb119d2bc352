/*
 * Holds one product's details parsed from JSON, keeping the product ID and the raw text for
 * toString().
 */
package com.valbenix.businesscardmaker.b;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
    private final String productId;
    private final String json;

    /**
     * Malformed JSON throws JSONException to the caller; a missing productId becomes an empty
     * string through optString.
     */
    public ProductInfo(String itemType, String json) throws JSONException {
        this.json = json;
        JSONObject skuDetails = new JSONObject(json);
        this.productId = skuDetails.optString("productId");
        skuDetails.optString("type");
        skuDetails.optString("price");
        skuDetails.optLong("price_amount_micros");
        skuDetails.optString("price_currency_code");
        skuDetails.optString("title");
        skuDetails.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    public String toString() {
        return "SkuDetails:" + this.json;
    }
}
