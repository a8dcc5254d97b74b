/* Stand-in for the billing helper's inventory: owned purchases by product id. Nothing queries it here. */
package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Always false: nothing fills the map, unlike a real query.
     */
    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }
}
