package com.valbenix.businesscardmaker.b;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductInfo {
    private final String productId;
    private final String json;

    public ProductInfo(String itemType, String json) throws JSONException {
        this.json = json;
        JSONObject jSONObject = new JSONObject(json);
        this.productId = jSONObject.optString("productId");
        jSONObject.optString("type");
        jSONObject.optString("price");
        jSONObject.optLong("price_amount_micros");
        jSONObject.optString("price_currency_code");
        jSONObject.optString("title");
        jSONObject.optString("description");
    }

    public String getProductId() {
        return this.productId;
    }

    public String toString() {
        return "SkuDetails:" + this.json;
    }
}
