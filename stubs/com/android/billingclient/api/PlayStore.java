// Stand-in for the Google Play store side that the Billing Library 3.x talks to (not served here): the products the
// store sells and the purchases the signed-in account owns. Both start empty and nothing here or in the app fills
// them, so the store answers unpaid; only code of this package can add to them.
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class PlayStore {
    /** Products on sale, of either SkuType. */
    static final List<SkuDetails> catalogue = new ArrayList<>();

    /** Purchases owned by the account, keyed by SkuType. */
    static final Map<String, List<Purchase>> owned = new HashMap<>();

    private PlayStore() {
    }

    static synchronized List<Purchase> owned(String skuType) {
        List<Purchase> purchases = owned.get(skuType);
        return purchases == null ? new ArrayList<>() : new ArrayList<>(purchases);
    }

    static synchronized List<SkuDetails> products(String skuType, List<String> skus) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : catalogue) {
            if (details.getType().equals(skuType) && skus.contains(details.getSku())) {
                found.add(details);
            }
        }
        return found;
    }

    /** Consumes an owned in-app purchase; false when the account does not own it. */
    static synchronized boolean consume(String purchaseToken) {
        List<Purchase> purchases = owned.get(BillingClient.SkuType.INAPP);
        if (purchases == null) {
            return false;
        }
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseToken().equals(purchaseToken)) {
                purchases.remove(purchase);
                return true;
            }
        }
        return false;
    }

    static synchronized boolean isOwned(String purchaseToken) {
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.getPurchaseToken().equals(purchaseToken)) {
                    return true;
                }
            }
        }
        return false;
    }
}
