/*
 * Stand-in for the Google Play Store's billing (Play Billing): product prices, the purchase flow
 * and the items the device owns, each with its purchase token. It answers unpaid: no purchase
 * completes and nothing is owned, unless a test calls setPurchase.
 */
package com.ralsavia.stubs.store;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The store's side of billing, with a small catalog of its own.
 */
public final class PlayStore {

    public static final String CURRENCY = "EUR";

    private static final Map<String, Double> CATALOG = new HashMap<>();
    private static final Map<String, String> OWNED = new HashMap<>();

    static {
        CATALOG.put("ralsavia.issue.single", 2.99);
        CATALOG.put("ralsavia.bundle.three", 6.99);
        CATALOG.put("ralsavia.subscription.monthly", 9.99);
    }

    private PlayStore() {
    }

    /**
     * @return the price of a catalog product, null for an unknown one
     */
    public static Double getPrice(String productId) {
        return CATALOG.get(productId);
    }

    /**
     * The purchase flow: RESULT_OK only for a product a test has set as purchased, else
     * RESULT_CANCELED (not paid).
     */
    public static int launchPurchase(Activity activity, String productId) {
        return OWNED.containsKey(productId) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
    }

    public static ArrayList<String> getOwned() {
        return new ArrayList<>(OWNED.keySet());
    }

    /** The token of the product's purchase, null when it is not bought. */
    public static String getPurchaseToken(String productId) {
        return OWNED.get(productId);
    }

    /**
     * Tests only: makes the product bought (owned) or not.
     */
    public static void setPurchase(String productId, boolean owned) {
        if (owned) {
            OWNED.put(productId, UUID.randomUUID().toString());
        } else {
            OWNED.remove(productId);
        }
    }
}
