/*
 * Reloads one-time purchases whenever the engine reports an update or refresh is called on
 * foreground. observePurchases must be called once to subscribe to engine updates. Each update
 * starts a PurchaseLoadTask with the engine and the purchase token store. A non-empty result is
 * pushed to the purchases subject and triggers an analytics subscription sync, while a null or
 * empty result is dropped.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Application
import app.billing.subscription.PurchaseLoadTask
import app.util.runOnMainThread
import com.obnenor.billing.data.Purchase2
import com.obnenor.billing.data.PurchaseResult
import com.obnenor.billing.data.PurchaseTokenStore
import com.obnenor.billing.data.SubscriptionStore
import com.jalralix.analytics.AnalyticsManager
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject

class InAppManager(
    private val app: Application,
    config: BillingConfig,
    mainPrefs: SubscriptionStore,
    analyticsManager: AnalyticsManager,
    private val billingEngine: BillingEngine
) {

    private val billingClient = PurchaseTokenStore(app)

    private val purchaseFlowSubject = PublishSubject.create<PurchaseResult>()

    private val purchasesSubject: Subject<List<Purchase2>> = PublishSubject.create()

    @SuppressLint("CheckResult")
    fun observePurchases() {
        billingEngine.updates.subscribeBy { onPurchasesChanged() }
    }

    fun onBackground() {}

    fun refresh() {
        onPurchasesChanged()
    }

    fun onPurchasesChanged() {
        runOnMainThread {
            PurchaseLoadTask(billingEngine, billingClient).start {
                if (!it.isNullOrEmpty()) {
                    purchasesSubject.onNext(it)

                    AnalyticsManager.AdEvents.syncSubscriptions()
                }
            }
        }
    }
}
