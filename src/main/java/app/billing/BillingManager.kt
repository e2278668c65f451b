/*
 * Sets up the app-wide billing singleton once and sends product queries to the store engine.
 * initialize builds the config, then the engine from it, then the subscription and in-app managers
 * that share that engine and store, and finally hooks app foreground and background events.
 * Foreground resumes the engine, rechecks subscriptions and reloads purchases; background pauses
 * the engine and releases subscription work. Product queries hand results to callbacks from Rx
 * subscriptions whose handles are not kept.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.MainThread
import app.lifecycle.AppLifecycle
import app.lifecycle2.onBackground
import app.lifecycle2.onForeground
import app.util.runOnMainThread
import com.obnenor.billing.data.Product
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.ProductsResult
import com.obnenor.billing.data.SubscriptionStore
import com.jalralix.analytics.AnalyticsManager
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy

object BillingManager {

    lateinit var app: Application
        private set
    lateinit var subscriptions: SubscriptionManager
        private set
    lateinit var inApps: InAppManager
        private set
    private lateinit var config: BillingConfig
    private lateinit var mainPrefs: SubscriptionStore
    lateinit var billingEngine: BillingEngine

    private fun onBackground() {
        billingEngine.onBackground()
        subscriptions.release()
        inApps.onBackground()
    }

    private fun onForeground() {
        billingEngine.onForeground()
        subscriptions.checkNow()
        inApps.refresh()
    }

    @SuppressLint("CheckResult")
    @MainThread
    fun initialize(
        application: Application,
        billingEngineCreator: (BillingConfig) -> BillingEngine,
        initializer: (BillingConfig) -> Unit
    ) {
        // Later calls return here without running their creator or initializer, so the first
        // configuration stays in effect.
        if (::app.isInitialized) {
            return
        }

        this.app = application

        // The initializer changes the fresh config before the engine is created from it, so userId
        // and storeType must be set inside it.
        config = BillingConfig().also(initializer)

        billingEngine = billingEngineCreator(config)

        mainPrefs = SubscriptionStore(app)

        subscriptions = SubscriptionManager(
            app,
            config,
            mainPrefs,
            AnalyticsManager,
            billingEngine
        )
        subscriptions.start()

        inApps = InAppManager(
            app,
            config,
            mainPrefs,
            AnalyticsManager,
            billingEngine
        )
        inApps.observePurchases()

        // Lifecycle hooks come last because onForeground and onBackground read the lateinit
        // managers, which must already be assigned when any callback fires.
        AppLifecycle.also { lifecycle ->
            lifecycle.init(this.app)
            lifecycle.foregroundManager.onForeground { onForeground() }
            lifecycle.foregroundManager.onBackground { onBackground() }
        }
    }

    /**
     * The callback runs once per emission of the engine stream; the Disposable is dropped, so the
     * query cannot be cancelled from here.
     */
    fun queryProducts(productIds: List<String>, productType: ProductType2, callback: (ProductsResult) -> Unit) {
        runOnMainThread {
            billingEngine.getProducts(
                productIds,
                productType
            )
                .subscribeBy { callback(it) }
        }
    }

    fun queryProductsOrSubscriptions(productIds: List<String>, isSubscription: Boolean, callback: (ProductsResult) -> Unit) {
        if (isSubscription) {
            queryProducts(productIds, ProductType2.Subscription, callback)
        } else {
            runOnMainThread {
                // Consumables are queried first; non-consumables only when some products are still missing.
                billingEngine.getProducts(
                    productIds,
                    ProductType2.Consumable
                ).switchMap { nonConsumables ->
                    if (nonConsumables.products?.size == productIds.size) {
                        // The first query matched every requested id, so no second call is made
                        // and the second slot stays null. If the first stream emits again,
                        // switchMap drops any pending second query.
                        Observable.just(Pair(nonConsumables, null))
                    } else {
                        billingEngine.getProducts(
                            productIds,
                            ProductType2.NonConsumable
                        ).map { consumables ->
                            Pair(nonConsumables, consumables)
                        }
                    }
                }
                    .subscribeBy(
                        onNext = {
                            val products = (it.first.products ?: emptyList<Product>()) + (it.second?.products ?: emptyList<Product>())
                            callback(
                                ProductsResult(
                                    products.size == productIds.size,
                                    products,
                                    continuationToken = if (it.second == null) {
                                        // With one query the token passes through unchanged; with
                                        // two, both tokens are joined as first|second, with null
                                        // written for a missing side, e.g. "abc|null".
                                        it.first.continuationToken
                                    } else {
                                        "${it.first.continuationToken ?: "null"}|${it.second?.continuationToken ?: "null"}"
                                    },
                                    message = if (products.size == productIds.size) {
                                        // Example: three ids, the first query returns two and the
                                        // second returns one, so the combined size 3 matches,
                                        // success is true and the message is null. Otherwise the
                                        // first query's message is used if it failed, then the
                                        // second's, else the first's.
                                        null
                                    } else if (!it.first.isSuccess) {
                                        it.first.message
                                    } else if (it.second?.isSuccess == false) {
                                        it.second?.message
                                    } else {
                                        it.first.message
                                    }
                                )
                            )
                        }
                    )
            }
        }
    }
}
