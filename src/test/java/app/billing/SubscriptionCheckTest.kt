/*
 * Builds a SubscriptionManager over a BillingEngine subclass that answers with fixed results,
 * seeds the store as ActivePaid and runs one check. Comparing a failed purchase query with a
 * successful but empty one shows which outcome moves the state to ExpiredPaid.
 */
package app.billing

import android.app.Application
import com.jalralix.analytics.AnalyticsManager
import com.obnenor.billing.data.EmptyResult
import com.obnenor.billing.data.ProductType2
import com.obnenor.billing.data.ProductsResult
import com.obnenor.billing.data.PurchasesResult
import com.obnenor.billing.data.SubscriptionStatus
import com.obnenor.billing.data.SubscriptionStatus.SubscriptionState2
import com.obnenor.billing.data.SubscriptionStore
import io.reactivex.Observable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import com.obnenor.colorbook.awaitMain

/** A paid subscription expires on a completed check that finds no purchase, and only then. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SubscriptionCheckTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each call answers at once with a fixed Observable; only getPurchases varies, returning the
     * result the test passes in.
     */
    private class Engine(app: Application, private val purchases: PurchasesResult) : BillingEngine(app) {
        override fun getProducts(productIds: List<String>, type: ProductType2) = Observable.just(ProductsResult(true, emptyList()))
        override fun getPurchases(type: ProductType2) = Observable.just(purchases)
        override fun consume(purchaseToken: String) = Observable.just(EmptyResult(true))
    }

    private fun stateAfterCheck(purchases: PurchasesResult): SubscriptionState2 {
        val store = SubscriptionStore(app)
        // The status starts as paid, so a check can only keep it or expire it.
        store.subscriptionStatus.set(SubscriptionStatus(SubscriptionState2.ActivePaid, null))
        val manager = SubscriptionManager(app, BillingConfig(), store, AnalyticsManager, Engine(app, purchases))
        // start is called before the check, and awaitMain waits on the flag set by the check's
        // callback before the state is read.
        manager.start()
        var checked = false
        manager.checkSubscription { checked = true }
        awaitMain { checked }
        return manager.getSubscriptionStatus().state
    }

    @Test
    fun failedPurchaseQueryKeepsTheStatus() {
        // A query that failed, so the stored ActivePaid status must survive the check.
        assertEquals(SubscriptionState2.ActivePaid, stateAfterCheck(PurchasesResult(false)))
    }

    @Test
    fun completedCheckWithoutPurchaseExpiresTheStatus() {
        assertEquals(SubscriptionState2.ExpiredPaid, stateAfterCheck(PurchasesResult(true, emptyList())))
    }
}
