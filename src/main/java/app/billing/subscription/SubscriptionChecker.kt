/*
 * Works out the current subscription status from the store's subscription purchases and keeps
 * analytics tracking state in mainPrefs. start asks billingEngine for purchases,
 * fetchProductsForPurchases looks up their products, buildResult turns the pair into a
 * SubscriptionResult, and the callback gets it on the main thread. For an active purchase,
 * buildResult calls saveSubscriptionParams and then track. Both share trackedOrderId,
 * trialOrderId, isFirstPaymentTracked and lastPurchaseToken, so their order matters.
 */
package app.billing.subscription

import android.annotation.SuppressLint
import app.billing.BillingEngine
import com.obnenor.billing.data.Product
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.ProductsResult
import com.obnenor.billing.data.Purchase2
import com.obnenor.billing.data.PurchasesResult
import com.obnenor.billing.data.SubscriptionStatus
import com.obnenor.billing.data.SubscriptionStatus.SubscriptionState2
import com.obnenor.billing.data.SubscriptionStore
import com.jalralix.analytics.AnalyticsManager
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber

/**
 * resetTracking makes every check restart tracking, not only when the purchase token changes.
 */
class SubscriptionChecker(
    billingEngine: BillingEngine,
    private val mainPrefs: SubscriptionStore,
    analyticsManager: AnalyticsManager,
    private val resetTracking: Boolean
) : BillingTask<SubscriptionChecker.SubscriptionResult>(billingEngine) {

    /**
     * status tells whether the check completed; isSubscribed is the status it found, null when the
     * check failed.
     */
    class SubscriptionResult(
        val status: Boolean,
        val isSubscribed: SubscriptionStatus?
    ) {
        /**
         * Set only on subscribed results; failed and not-subscribed results keep false.
         */
        var allEventsTracked: Boolean = false
    }

    /**
     * Gives the state to keep when no purchase is found: active states become their expired form
     * and the rest stay, e.g. ActiveTrial becomes ExpiredTrial.
     */
    private fun expireStatus(state : SubscriptionState2) : SubscriptionState2 = when (state) {
        SubscriptionState2.Inactive -> SubscriptionState2.Inactive
        SubscriptionState2.ActivePaid -> SubscriptionState2.ExpiredPaid
        SubscriptionState2.ActiveTrial -> SubscriptionState2.ExpiredTrial
        SubscriptionState2.ExpiredPaid -> SubscriptionState2.ExpiredPaid
        SubscriptionState2.ExpiredTrial -> SubscriptionState2.ExpiredTrial
    }

    /**
     * Clears the tracking fields when resetTracking is set or the purchase token differs from the
     * stored one, then stores the token for the next check to compare against. Only the reset path
     * records a trial order id; a token change clears it. Store errors are logged, not rethrown.
     */
    private fun saveSubscriptionParams(purchase: Purchase2, product: Product) {
        try {
            if (resetTracking) {
                mainPrefs.trackedOrderId.set("")
                mainPrefs.isFirstPaymentTracked.set(false)

                if (purchase.isTrial) {
                    mainPrefs.trialOrderId.set(purchase.orderId)
                } else {
                    mainPrefs.trialOrderId.set("")
                }
            } else if (purchase.purchaseToken != mainPrefs.lastPurchaseToken.get()) {
                mainPrefs.trackedOrderId.set("")
                mainPrefs.trialOrderId.set("")
                mainPrefs.isFirstPaymentTracked.set(false)
            }

            mainPrefs.lastPurchaseToken.set(purchase.purchaseToken)
        } catch (e: Exception) {
            Timber.e(e)
        }
    }

    private fun fetchProductsForPurchases(purchasesResult: PurchasesResult): ObservableSource<Pair<List<Purchase2>, List<Product>?>> {
        // A failed query gives no product list, so buildResult reports a failed check. A null
        // purchase list counts as empty. In that case no product lookup is made and buildResult
        // reports not subscribed.
        val purchases = purchasesResult.purchases ?: emptyList()
        // One product id per purchase, in purchase order.
        val purchaseIds = purchases.map { it.productId }

        return if (!purchasesResult.isSuccess) {
            Observable.just(Pair(purchases, null))
        } else if (purchaseIds.isEmpty()) {
            Observable.just(Pair(purchases, emptyList()))
        } else {
            billingEngine.getProducts(purchaseIds, ProductType2.Subscription)
                .map { pairPurchasesWithProducts(purchases, it) }
        }
    }

    /**
     * A failed products query becomes a null list and so a failed check; a successful one that
     * lacks the purchased product makes buildResult report not subscribed.
     */
    private fun pairPurchasesWithProducts(
        purchases: List<Purchase2>,
        productsResult: ProductsResult
    ): Pair<List<Purchase2>, List<Product>?> =
        Pair(purchases, if (productsResult.isSuccess) productsResult.products else null)

    private fun buildResult(pair: Pair<List<Purchase2>, List<Product>?>
    ): SubscriptionResult {
        // Only the first purchase is considered; its product is matched by id.
        val purchase = pair.first.firstOrNull()
        val product = pair.second?.find { it.id == purchase?.productId }

        val prevSubscriptionStatus = mainPrefs.subscriptionStatus.get()

        // Without a product list the store could not be asked, so the check failed.
        if (pair.second == null) {
            return SubscriptionResult(false, null)
        }

        if (purchase == null || product == null) {
            return createResultNotSubscribed(prevSubscriptionStatus)
        }

        // Runs before track because it may clear trackedOrderId, which track compares with the
        // current order id.
        saveSubscriptionParams(purchase, product)

        track(purchase, product)

        // Read after track, so a first payment tracked in this same check already counts.
        return createResultSubscribed(purchase).apply {
            // without a known trial order the first payment can't be told apart, so nothing is left to track
            allEventsTracked = mainPrefs.trialOrderId.get().isEmpty()
                    || mainPrefs.isFirstPaymentTracked.get()
        }
    }

    /**
     * Handles each order id once: when it equals trackedOrderId nothing happens. A trial order
     * sends the session-start event. A paid order sends the registration event only if the last
     * tracked order is the stored trial order, and then marks the first payment tracked. Example:
     * trial order A was tracked earlier and this check sees paid order B with trialOrderId A, so
     * the event fires and B becomes trackedOrderId.
     */
    private fun track(purchase: Purchase2, product: Product) {
        try {
            val trackedOrderId = mainPrefs.trackedOrderId.get()
            if (trackedOrderId == purchase.orderId) {
                return
            }

            if (purchase.isTrial) {
                AnalyticsManager.AdEvents.trackSessionStart()
            } else if (trackedOrderId == mainPrefs.trialOrderId.get()) {
                // user pay after trial
                AnalyticsManager.AdEvents.logCompleteRegistration()
                mainPrefs.isFirstPaymentTracked.set(true)
            }

            mainPrefs.trackedOrderId.set(purchase.orderId)
            
        } catch (e: Exception) {
            Timber.e(e)
        }
    }
    
    /**
     * The check succeeded, so status is true, with no purchase and the previous state expired;
     * ActivePaid becomes ExpiredPaid, Inactive stays Inactive.
     */
    private fun createResultNotSubscribed(prev: SubscriptionStatus): SubscriptionResult {

        val status = SubscriptionStatus(
            expireStatus(prev.state),
            null
        )
        return SubscriptionResult(
            true,
            status
        )
    }

    /**
     * The purchase's trial flag picks ActiveTrial or ActivePaid, and the purchase is kept in the
     * status.
     */
    private fun createResultSubscribed(purchase: Purchase2): SubscriptionResult {
        val status = SubscriptionStatus(
            if (purchase.isTrial) SubscriptionState2.ActiveTrial else SubscriptionState2.ActivePaid,
            purchase
        )
        return SubscriptionResult(
            true,
            status
        )
    }

    /**
     * switchMap drops a pending product lookup if new purchases arrive. buildResult runs on the
     * single-thread SchedulerHolder2 scheduler, so two checks never run it at once. Only onNext is
     * handled, so an error never reaches the callback.
     */
    @SuppressLint("CheckResult")
    override fun start(callback: ((SubscriptionResult) -> Unit)?) {
        super.start(callback)

        billingEngine.getPurchases(ProductType2.Subscription)
            .subscribeOn(AndroidSchedulers.mainThread())
            .switchMap { fetchProductsForPurchases(it) }
            .observeOn(SchedulerHolder2.scheduler)
            .map(this::buildResult)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onNext = {
                    callback?.invoke(it)
                }
            )
    }
}
