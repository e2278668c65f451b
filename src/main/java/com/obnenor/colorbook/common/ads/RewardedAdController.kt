/*
 * Runs one rewarded video request at a time and turns the ad's callbacks into a stream of
 * AdsResult states and a reward emission. requestReward cancels any earlier ad, stores the reward
 * to hand out, then asks AdsManager for a video. Most callbacks hop to the main thread and move
 * the state through Loading, Showing and Complete, or to Canceled or Error. Both subjects are
 * BehaviorSubjects, so late subscribers get the latest state and any unclaimed reward. The
 * isShowing flag, set on Showing and cleared only by reset, blocks cancellation while an ad is on
 * screen.
 */
package com.obnenor.colorbook.common.ads

import android.annotation.SuppressLint
import androidx.annotation.MainThread
import analytics.AnalyticsTracker
import analytics.CampaignController
import analytics.logRewardedVideoRequest
import analytics.logRewardedWatched
import app.repository2.PreferencesStore
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsError
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.utils.OptionalValue
import com.obnenor.colorbook.common.utils.extensions.runOnMainThread
import com.obnenor.colorbook.tweak.TweakPreferences
import com.obnenor.gandalf.model.CampaignType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject
import kotlin.reflect.KClass
import timber.log.Timber

@SuppressLint("CheckResult")
class RewardedAdController @Inject constructor(
        private val adsManager: AdsManager,
        private val debugPrefs: TweakPreferences,
        private val gandalfAnalytics: CampaignController,
        private val analytics: AnalyticsTracker,
        private val generalPrefs: PreferencesStore
) {
    /**
     * Replays the latest state to new subscribers, starting with the Idle emitted in init.
     */
    private val requestStateSubject = BehaviorSubject.create<AdsResult>()
    /**
     * Holds a granted reward until a matching observer consumes it; an empty value means nothing
     * is waiting.
     */
    private val grantedRewardSubject = BehaviorSubject.create<OptionalValue<Reward>>()
    private var ad: FullscreenAd? = null
    private var pendingReward: Reward? = null
    /**
     * Stays true after Complete as well, so cancel() does nothing until clear() or a new request
     * runs reset.
     */
    private var isShowing = false

    init {
        updateState(AdsResult(AdState.Idle))
        // Logs every emitted state, including the initial Idle above.
        requestStateSubject.subscribeBy(onNext = ::logState)
    }

    @MainThread
    fun cancel() {
        if (isShowing) {
            return
        }
        cancelAd(isNewRequest = false)
        reset()
        updateState(AdsResult(AdState.Idle))
    }

    @MainThread
    fun clear() {
        reset()
    }

    /**
     * Matching is by exact class: reward::class must equal rewardClass, so a subclass instance
     * doesn't match and stays held. The first matching value is cleared in doOnNext, before the
     * switch to the main thread.
     */
    fun observeReward(rewardClass: KClass<*>): Observable<Reward> {
        return grantedRewardSubject
                .filter(::isPresent)
                .map(::unwrapReward)
                .filter { reward -> isRewardClass(rewardClass, reward) }
                .doOnNext(::clearGrantedReward)
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun observeState(): Observable<AdsResult> = requestStateSubject.observeOn(AndroidSchedulers.mainThread())

    @MainThread
    fun requestReward(reward: Reward, productId: String, gandalfEvent: CampaignEvent) {
        // NEW_REQUEST lets the old ad's onCanceled skip its state update and reset, so it doesn't
        // wipe the reward stored below.
        cancelAd(isNewRequest = true)
        reset()
        pendingReward = reward
        updateState(AdsResult(AdState.Idle))

        // Debug switch: grants at once without any ad, going straight from Idle to Complete with
        // isShowing still false.
        if (debugPrefs.skipRewards.get()) {
            grantReward(gandalfEvent)
            return
        }

        ad = adsManager.requestRewardedVideo(object : FullscreenAd.RequestCallback() {
            override fun onAddToQueue() = runOnMainThread {
                updateState(AdsResult(AdState.Loading))
                analytics.logRewardedVideoRequest(gandalfEvent)
            }

            override fun onCanceled(cause: AdsCancel) = runOnMainThread {
                // Cancellation is ignored once the ad is on screen
                if (isShowing) {
                    return@runOnMainThread
                }
                // NEW_REQUEST means requestReward replaced this ad and has already reset state for
                // the new request.
                if (cause != AdsCancel.NEW_REQUEST) {
                    updateState(AdsResult(AdState.Canceled, cause))
                    reset()
                }
                gandalfAnalytics.cancelCampaignWithReason(CampaignType.REWARDED_VIDEO, cause.message)
            }

            override fun onClick() {
                gandalfAnalytics.requestRewardedVideo(productId)
            }

            override fun onClosed(isComplete: Boolean) = runOnMainThread {
                // A fully watched ad was already rewarded through onCompleteShown, so only an
                // early close is an error.
                if (!isComplete) {
                    analytics.trackRewardedVideoRequest(RewardStatus.CLOSED, gandalfEvent.analyticsName)
                    updateState(AdsResult(AdState.Error, AdsFailure.Unwatched))
                    reset()
                }
            }

            override fun onCompleteShown() = runOnMainThread {
                grantReward(gandalfEvent)
            }

            override fun onError(error: AdsError) = runOnMainThread {
                // NoFill is tracked as NO_VIDEO; every other error is tracked as NO_INTERNET.
                if (error is AdsError.NoFill) {
                    analytics.trackRewardedVideoRequest(RewardStatus.NO_VIDEO, gandalfEvent.analyticsName)
                } else {
                    analytics.trackRewardedVideoRequest(RewardStatus.NO_INTERNET, gandalfEvent.analyticsName)

                }
                updateState(AdsResult(AdState.Error, error.toAdsFailure()))
                reset()
                gandalfAnalytics.cancelCampaignWithReason(CampaignType.REWARDED_VIDEO, error.message)
            }

            override fun onStartShow() = runOnMainThread {
                updateState(AdsResult(AdState.Showing))
            }
        })
    }

    private fun cancelAd(isNewRequest: Boolean) {
        val cause = if (isNewRequest) AdsCancel.NEW_REQUEST else AdsCancel.MANUAL
        ad?.cancel(cause)
        reset()
    }

    private fun updateState(state: AdsResult) {
        // Only the Showing state sets the flag; clearing it is left to reset.
        if (state.code == AdState.Showing) {
            isShowing = true
        }
        requestStateSubject.onNext(state)
    }

    private fun logState(state: AdsResult) {
        Timber.d("rewarded state : ${state.code}")
    }

    private fun grantReward(gandalfEvent: CampaignEvent) {
        // Complete is emitted before the reward. The counter and log run even if pendingReward is
        // null, for example watchedRv 3 becomes 4.
        updateState(AdsResult(AdState.Complete))
        pendingReward?.let { grantedRewardSubject.onNext(OptionalValue.of(it)) }
        generalPrefs.watchedRv.apply { set(get() + 1) }
        analytics.logRewardedWatched(gandalfEvent)
    }

    private fun reset() {
        ad = null
        pendingReward = null
        // Pushing empty drops any unclaimed reward, so later observeReward subscribers receive
        // nothing from an earlier request.
        grantedRewardSubject.onNext(OptionalValue.empty())
        isShowing = false
    }

    private fun isPresent(optional: OptionalValue<Reward>): Boolean = !optional.isEmpty

    /**
     * The non-null assertion relies on the isPresent filter that comes before this map in
     * observeReward.
     */
    private fun unwrapReward(optional: OptionalValue<Reward>): Reward = optional.value!!

    private fun isRewardClass(rewardClass: KClass<*>, reward: Reward): Boolean = reward::class == rewardClass

    // A delivered reward is consumed so later subscribers don't receive it again
    private fun clearGrantedReward(reward: Reward) {
        grantedRewardSubject.onNext(OptionalValue.empty())
    }

    companion object
}
