/*
 * Wraps the BillingManager singleton: initBilling configures it, and the other members read or
 * observe its subscriptions component, either as one-off status snapshots or as streams that drop
 * failed purchases and consecutive repeated statuses.
 */
package app.billing3

import android.annotation.SuppressLint
import android.app.Application
import analytics.AnalyticsTracker
import app.R
import app.billing.BillingManager
import app.billing.initialize
import app.repository2.PreferencesStore
import com.obnenor.billing.data.PurchaseResult
import com.obnenor.billing.data.SubscriptionStatus
import com.obnenor.colorbook.common.utils.extensions.BuildExtensions
import io.reactivex.Observable
import io.reactivex.rxkotlin.subscribeBy
import javax.inject.Singleton

@Singleton
class SubscriptionManager(
        private val app: Application,
        generalRepository: PreferencesStore,
        analytics: AnalyticsTracker
) {
    companion object {
        private val SUBSCRIPTION_PERIOD = SubscriptionPeriod.WEEK
    }

    fun initBilling() {
        BillingManager.initialize(app) {
            setDebugMode(BuildExtensions.isDebug())
            userId = app.getString(R.string.subscription_license_key)
        }
    }

    /**
     * The returned Disposable is not kept, hence the lint suppression; failed purchase results
     * never reach action.
     */
    @SuppressLint("CheckResult")
    fun observePurchases(action: (PurchaseResult) -> Unit) {
        BillingManager.subscriptions.events
            .filter(PurchaseResult::isSuccess)
            .subscribeBy(onNext = action::invoke)
    }

    @SuppressLint("CheckResult")
    fun observeSubscriptionStatus(action: (SubscriptionStatus) -> Unit) {
        BillingManager.subscriptions
            .observeStatus().distinctUntilChanged()
            .subscribeBy(onNext = action::invoke)
    }

    /**
     * Reads the status once without observing; each access of subscriptions below re-reads it in
     * the same way.
     */
    fun isSubscribed() = BillingManager.subscriptions.getSubscriptionStatus().isActive

    /**
     * Mapping comes before distinctUntilChanged, so status changes that keep isActive the same
     * emit nothing; for example active, active, inactive yields true, false.
     */
    fun observeSubscribed(): Observable<Boolean> = BillingManager.subscriptions
        .observeStatus()
        .map(SubscriptionStatus::isActive)
        .distinctUntilChanged()

    val subscriptions get() = BillingManager.subscriptions.getSubscriptionStatus()
}
