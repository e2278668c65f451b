/*
 * Keeps the current subscription status, saves it to the store and publishes it to observers on
 * the main thread. start() loads the stored status without writing it back, then subscribes to
 * billing engine updates, each of which triggers a new check on the main thread. checkSubscription
 * runs a SubscriptionChecker, applies its status or re-emits the current one, then schedules or
 * cancels the daily background check before calling the optional callback. start() has to run
 * before any check finishes, because the fallback path reads the status that start() first sets.
 */
package app.billing

import android.annotation.SuppressLint
import android.app.Application
import androidx.annotation.MainThread
import androidx.work.Constraints
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.billing.subscription.SubscriptionChecker
import app.util.runOnMainThread
import com.obnenor.billing.data.PurchaseResult
import com.obnenor.billing.data.SubscriptionStatus
import com.obnenor.billing.data.SubscriptionStore
import com.obnenor.billing.util.CheckWorker
import com.jalralix.analytics.AnalyticsManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import timber.log.Timber
import java.util.concurrent.TimeUnit

@SuppressLint("CheckResult,StaticFieldLeak")
class SubscriptionManager(
        private val app: Application,
        config: BillingConfig,
        private val mainPrefs: SubscriptionStore,
        private val analyticsManager: AnalyticsManager,
        private val billingEngine: BillingEngine
) {
    private val eventSubject = PublishSubject.create<PurchaseResult>()
    /**
     * A BehaviorSubject replays the latest status, so a new observeStatus subscriber gets the
     * current value at once.
     */
    private val subscriptionStatusSubject = BehaviorSubject.create<SubscriptionStatus>()

    val events: Observable<PurchaseResult>
        get() = eventSubject

    /**
     * Reading this before start() or updateStatus has set it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var subscriptionStatus: SubscriptionStatus

    fun getSubscriptionStatus() = subscriptionStatus

    private fun updateStatus(status: SubscriptionStatus, push: Boolean = true) {
        // The sync fires only on a change from inactive to active, never on the first assignment.
        if (::subscriptionStatus.isInitialized && !getSubscriptionStatus().isActive && status.isActive) {
            AnalyticsManager.AdEvents.syncSubscriptions()
        }

        // start() passes false so the value just read from the store is not written back to it.
        if (push) {
            mainPrefs.subscriptionStatus.set(status)
        }
        subscriptionStatus = status
        subscriptionStatusSubject.onNext(status)
    }

    private fun scheduleStatusCheck(result: SubscriptionChecker.SubscriptionResult?) {
        val tag = "subs_check"
        val checkResult = result?.isSubscribed

        val workManager = try {
            WorkManager.getInstance(app)
        } catch (e: Exception) {
            Timber.e("WorkManager is not configured properly!")
            return
        }

        // The periodic check is cancelled once a check succeeds and there is no status, the status
        // is inactive, or all events were tracked; in every other case, including a failed check,
        // a daily check stays scheduled.
        if (result != null && result.status && (checkResult == null || !checkResult.isActive || result.allEventsTracked)) {
            workManager.cancelAllWorkByTag(tag)
            return
        }

        // The check repeats every 24 hours, may run in the last 4 hours of each period, and needs
        // a network connection.
        val status = PeriodicWorkRequest.Builder(CheckWorker::class.java, 24, TimeUnit.HOURS,
                                                 4, TimeUnit.HOURS)
                .setConstraints(Constraints.Builder()
                                        .setRequiredNetworkType(NetworkType.CONNECTED)
                                        .build())
                .addTag(tag)
                .build()
        // KEEP leaves already scheduled work untouched, so repeated checks do not restart its
        // 24-hour period.
        workManager.enqueueUniquePeriodicWork("subs_check_name", ExistingPeriodicWorkPolicy.KEEP, status)
    }

    fun refreshStatus() {
        runOnMainThread {
            checkSubscription()
        }
    }

    @MainThread
    fun checkSubscription(allEventsTracked: Boolean = false, callback: ((SubscriptionChecker.SubscriptionResult?)-> Unit)? = null) {
        SubscriptionChecker(billingEngine, mainPrefs, analyticsManager, allEventsTracked).start { result ->
            val subscriptionStatus = result?.isSubscribed
            if (result != null && result.status && subscriptionStatus != null) {
                updateStatus(subscriptionStatus)
            } else {
                // No usable status from the check, so the current subscription state is kept.
                updateStatus(getSubscriptionStatus())
            }

            scheduleStatusCheck(result)
            callback?.invoke(result)
        }
    }

    fun start() {
        // Refresh the status on every billing update
        billingEngine.updates.subscribeBy(onNext = { refreshStatus() })

        val status = mainPrefs.subscriptionStatus.get()
        updateStatus(status, false)
    }

    fun observeStatus() = subscriptionStatusSubject.observeOn(AndroidSchedulers.mainThread())

    fun checkNow() {
        checkSubscription()
    }

    fun release() {
    }
}
