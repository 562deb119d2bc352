package com.valbenix.businesscardmaker.b;

import java.util.HashMap;
import java.util.Map;

/**
 * What the store says the user owns: the verified purchases, by item.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        // Keyed by item id, so a second purchase of the same item replaces the first.
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
