/*
 * Tracks a stored count of consumable buckets and treats an active subscription as removing the
 * limit. Every read and write goes straight to the bucketCount preference. The reactive state
 * pairs that preference with subscription status, while the other methods check the current values
 * synchronously.
 */
package app.bucket

import app.billing3.SubscriptionManager
import app.palette.ChargesLimit
import app.palette.Limited
import app.palette.Unlimited
import app.repository2.PreferencesStore
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class BucketManager @Inject constructor(
        private val generalRepository: PreferencesStore,
        private val purchaseController: SubscriptionManager
) {

    /**
     * combineLatest emits only after both sources have emitted once. It then emits again whenever
     * either one changes, so buying or losing a subscription updates observers without any count
     * change.
     */
    fun observeBucketState(): Observable<ChargesLimit> =
            Observables.combineLatest(
                    generalRepository.bucketCount.asObservable(),
                    purchaseController.observeSubscribed()
            ) { count, isSubscribed ->
                if (isSubscribed) Unlimited
                else Limited(count)
            }

    fun tryConsumeBucket(): Boolean =
            if (hasAvailableBucket()) {
                // Subscribers can pass the check with a count of 0. The max keeps that from
                // storing -1, so the count stays at 0.
                generalRepository.bucketCount.set(Math.max(generalRepository.bucketCount.get() - 1, 0))
                true
            } else {
                false
            }

    /**
     * The OR means a subscriber is always allowed, whatever the stored count.
     */
    fun hasAvailableBucket(): Boolean =
            generalRepository.bucketCount.get() > 0 || isSubscribed()

    fun getBucketState(): ChargesLimit =
            if (isSubscribed()) Unlimited
            else Limited(generalRepository.bucketCount.get())

    fun addBuckets(value: Int) {
        generalRepository.bucketCount.set(generalRepository.bucketCount.get() + value)
    }

    private fun isSubscribed() =
            purchaseController.isSubscribed()
}
