/*
 * Gives screens one place to request interstitials, rewarded videos and banners from the
 * advertizer, and tracks whether consent allows ads. On init it attaches the activity, forwards
 * impression events on the main thread to the campaign controller, then publishes the current
 * consent and follows its changes. The latest consent value is kept both as a plain flag for
 * synchronous reads and in a subject that replays it to stream subscribers. Subscriptions go into
 * compositeDisposable, and onDestroy detaches the activity.
 */
package com.obnenor.colorbook.common.ads

import androidx.appcompat.app.AppCompatActivity
import app.consent.ConsentManager
import app.repository2.PreferencesStore
import analytics.CampaignController
import com.obnenor.advertizer.Advertizer
import com.obnenor.advertizer.ads.Banner
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.colorbook.common.di.scope.ActivityDepended
import com.obnenor.colorbook.common.utils.extensions.toAdParams
import com.obnenor.colorbook.common.utils.extensions.toCampaignType
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import javax.inject.Inject

/**
 * Binds the advertizer to the current activity and keeps isAdsAllowed in step with the consent
 * state from gdpr.
 */
class AdsManager @Inject constructor(
    private val generalPrefs: PreferencesStore,
    private val gandalfAnalytics: CampaignController,
    private val gdpr: ConsentManager,
    private val advertizer: Advertizer
) : ActivityDepended() {

    private val isAdsAllowedStream: Observable<Boolean>
    /**
     * A BehaviorSubject hands its latest value to each new subscriber; hide() in init keeps
     * callers from pushing values into it.
     */
    private val isAdsAllowedSubject = BehaviorSubject.create<Boolean>()
    /**
     * True until observeAdsStatus stores the first consent value; the change filter compares
     * against it.
     */
    private var isAdsAllowed: Boolean = true;

    init {
        isAdsAllowedStream = isAdsAllowedSubject.hide()
    }

    private fun configureAdvertizer() {
        // With no activity set, neither the attach nor the impression subscription happens.
        activity?.let {
            advertizer.attachActivity(it)

            advertizer.observeImpressionEvents()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    // Events whose toCampaignType gives null are dropped without reaching
                    // analytics.
                    it.toCampaignType()?.let { type ->
                        gandalfAnalytics.triggerCampaign(type, it.toAdParams())
                    }
                }
                .addTo(compositeDisposable)
        }
    }

    fun requestInterstitial(callback: FullscreenAd.RequestCallback): FullscreenAd? {
        return advertizer.requestFullScreenAd(FullscreenAd.Type.INTERSTITIAL, callback)
    }

    fun requestRewardedVideo(callback: FullscreenAd.RequestCallback): FullscreenAd? {
        return advertizer.requestFullScreenAd(FullscreenAd.Type.REWARDED, callback)
    }

    fun getBanner(): Banner? {
        return advertizer.getBanner()
    }

    /**
     * Binding runs before consent handling, so impression forwarding is in place by the time the
     * first consent value is published.
     */
    override fun init(activity: AppCompatActivity) {
        super.init(activity)
        configureAdvertizer()
        observeAdsStatus()
    }

    fun isAdsAllowed(): Boolean = isAdsAllowed

    fun isAdsAllowedStream(): Observable<Boolean> = isAdsAllowedStream

    private fun handleAdsStatus(isGranted: Boolean) {
        // The advertizer follows consent by itself; its enabled flag is left to the subscription, so
        // a consent change does not switch ads back on for a subscriber.
        isAdsAllowed = isGranted
        isAdsAllowedSubject.onNext(isGranted)
    }

    private fun observeAdsStatus() {
        // Publishes the current consent at once, so the subject and the flag hold a value before
        // any change arrives.
        handleAdsStatus(gdpr.isGranted())
        val changes = gdpr.observeGranted()
            .distinctUntilChanged()
            .filter { it != isAdsAllowed() }

        changes.subscribeBy{
            handleAdsStatus(it)
        }.addTo(compositeDisposable)
    }

    override fun onDestroy() {
        // Detaches the same activity that init attached, before the base class handles
        // destruction.
        activity?.let {
            advertizer.detachActivity(it)
        }
        super.onDestroy()
    }
}
