// Stand-in for Google Play Billing Library 3.x BillingClient (not served here). Connecting always succeeds; the
// answers come from PlayStore (no purchases, the products it is configured with), delivered on the main thread as
// the library does. Nothing can be bought through it: a purchase flow ends as BILLING_UNAVAILABLE.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class BillingClient {

    public @interface BillingResponseCode {
        int SERVICE_TIMEOUT = -3;
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(PurchasesUpdatedListener purchasesUpdatedListener) {
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    /**
     * The context is ignored here, unlike the library, which uses it to bind to the Play Store's
     * billing service.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    private static BillingResult result(int responseCode) {
        return BillingResult.newBuilder().setResponseCode(responseCode).build();
    }

    private BillingResult disconnected() {
        return BillingResult.newBuilder()
                .setResponseCode(BillingResponseCode.SERVICE_DISCONNECTED)
                .setDebugMessage("Billing service is not connected")
                .build();
    }

    /**
     * This stub never calls the listener's onBillingServiceDisconnected, unlike the library, which
     * calls it when the connection to the billing service is lost.
     */
    public void startConnection(final BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void endConnection() {
        ready = false;
    }

    public Purchase.PurchasesResult queryPurchases(String skuType) {
        if (!ready) {
            return new Purchase.PurchasesResult(disconnected(), null);
        }
        return new Purchase.PurchasesResult(result(BillingResponseCode.OK), PlayStore.owned(skuType));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onSkuDetailsResponse(disconnected(), null));
            return;
        }
        final List<SkuDetails> found = PlayStore.products(params.getSkuType(), params.getSkusList());
        mainHandler.post(() -> listener.onSkuDetailsResponse(result(BillingResponseCode.OK), found));
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener listener) {
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            result = result(PlayStore.consume(params.getPurchaseToken())
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        }
        mainHandler.post(() -> listener.onConsumeResponse(result, params.getPurchaseToken()));
    }

    /**
     * This only checks that the account owns the token and changes nothing, unlike the library,
     * which marks the purchase acknowledged; Purchase.isAcknowledged keeps reporting what its JSON
     * says.
     */
    public void acknowledgePurchase(AcknowledgePurchaseParams params, final AcknowledgePurchaseResponseListener listener) {
        final BillingResult result;
        if (!ready) {
            result = disconnected();
        } else {
            result = result(PlayStore.isOwned(params.getPurchaseToken())
                    ? BillingResponseCode.OK : BillingResponseCode.ITEM_NOT_OWNED);
        }
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(result));
    }

    /**
     * Only purchases the account still owns are listed here, unlike the library, whose history
     * also keeps consumed and expired purchases.
     */
    public void queryPurchaseHistoryAsync(String skuType, final PurchaseHistoryResponseListener listener) {
        if (!ready) {
            mainHandler.post(() -> listener.onPurchaseHistoryResponse(disconnected(), null));
            return;
        }
        final List<PurchaseHistoryRecord> records = new ArrayList<>();
        BillingResult result = result(BillingResponseCode.OK);
        try {
            for (Purchase purchase : PlayStore.owned(skuType)) {
                records.add(new PurchaseHistoryRecord(purchase.getOriginalJson(), purchase.getSignature()));
            }
        } catch (JSONException e) {
            result = BillingResult.newBuilder()
                    .setResponseCode(BillingResponseCode.ERROR)
                    .setDebugMessage(e.getMessage())
                    .build();
        }
        final BillingResult answer = result;
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(answer, records));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The stand-in sells nothing; the update listener hears the same answer, as with the library.
        final BillingResult result = ready
                ? BillingResult.newBuilder()
                        .setResponseCode(BillingResponseCode.BILLING_UNAVAILABLE)
                        .setDebugMessage("Purchases are not available")
                        .build()
                : disconnected();
        mainHandler.post(() -> purchasesUpdatedListener.onPurchasesUpdated(result, null));
        return result;
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;
        private boolean pendingPurchasesEnabled;

        private Builder() {
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            pendingPurchasesEnabled = true;
            return this;
        }

        public BillingClient build() {
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            if (!pendingPurchasesEnabled) {
                throw new IllegalArgumentException("Support for pending purchases must be enabled.");
            }
            return new BillingClient(listener);
        }
    }
}
