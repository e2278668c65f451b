// Test-side hand on the Play store stand-in (stubs/.../PlayStore): lets a test put products on sale and purchases in
// the account. Nothing in the app or the stubs can do this, so outside tests the store stays unpaid.
package com.android.billingclient.api;

import org.json.JSONException;

import java.util.ArrayList;

public final class TestPlayStore {
    private TestPlayStore() {
    }

    public static void sell(String skuDetailsJson) throws JSONException {
        synchronized (PlayStore.class) {
            PlayStore.catalogue.add(new SkuDetails(skuDetailsJson));
        }
    }

    public static void own(String skuType, String purchaseJson, String signature) throws JSONException {
        synchronized (PlayStore.class) {
            if (!PlayStore.owned.containsKey(skuType)) {
                PlayStore.owned.put(skuType, new ArrayList<>());
            }
            PlayStore.owned.get(skuType).add(new Purchase(purchaseJson, signature));
        }
    }

    public static void clear() {
        synchronized (PlayStore.class) {
            PlayStore.catalogue.clear();
            PlayStore.owned.clear();
        }
    }
}
