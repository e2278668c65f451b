/*
 * Runs AppLovin MAX ads (banner, interstitial, rewarded) for one attached activity. attachActivity
 * subscribes to the combination of setEnabled and the consent state. When both are true, it turns
 * on the configurator's allow flags and starts the SDK. Otherwise it turns them off and releases
 * every ad. After SDK startup, the listener writes the IAB consent prefs, passes consent to
 * AppLovin, emits the initialized signal and may pre-cache. Ads are built lazily by the getters,
 * only while an activity is attached, and cached until releaseSDK; their impressions return
 * through onImpression.
 */
package com.obnenor.advertizer

import android.app.Activity
import android.app.Application
import android.preference.PreferenceManager
import androidx.annotation.MainThread
import app.consent.ConsentManager
import com.obnenor.advertizer.ads.Banner
import com.obnenor.advertizer.ads.FullscreenAd
import com.obnenor.advertizer.ads.ImpressionListener
import com.obnenor.advertizer.ads.Interstitial
import com.obnenor.advertizer.ads.Rewarded
import com.obnenor.advertizer.common.AdsCancel
import com.obnenor.advertizer.common.AdsKeys
import com.obnenor.advertizer.common.AppAdInfo
import com.obnenor.advertizer.common.Configurator
import com.obnenor.advertizer.debug.LoadingEvent
import com.obnenor.advertizer.debug.LoadingEventTracker
import com.obnenor.advertizer.debug.RequestSource
import com.jalralix.analytics.AdsImpressionData
import com.jalralix.analytics.AnalyticsManager.AdEvents
import com.applovin.sdk.AppLovinPrivacySettings
import com.applovin.sdk.AppLovinSdk
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import io.reactivex.subjects.Subject
import timber.log.Timber

/**
 * keySet is applied to a fresh AdsKeys, and the result seeds the single Configurator shared by all
 * ad types.
 */
class Advertizer(
    private val app: Application,
    private val verboseLogs: Boolean = false,
    keySet: AdsKeys.() -> Unit
) : ImpressionListener {

    /**
     * While this is null, every factory and SDK call is a no-op and the ad getters return null.
     */
    private var activity: Activity? = null

    private val compositeDisposable = CompositeDisposable()
    /**
     * Created with no initial value, so combineLatest in attachActivity emits nothing until
     * setEnabled has been called at least once.
     */
    private val enabledSubject = BehaviorSubject.create<Boolean>()
    /**
     * Lazy, so the consent manager is first built when attachActivity subscribes to it.
     */
    private val gdpr by lazy { ConsentManager(app) }
    private val configurator = Configurator(AdsKeys().apply(keySet))
    private var bannerInst: Banner? = null
    private var interInst: Interstitial? = null
    private var rewardedInst: Rewarded? = null

    // A rewarded that was still not released after releaseSDK().
    // While it is alive no new rewarded is created.
    private var lostRewarded: Rewarded? = null

    private val interLoadTracker = LoadingEventTracker()
    private val rewardLoadTracker = LoadingEventTracker()

    /**
     * Flips the allow flag of all three ad configs together; it is called before initSDK or
     * releaseSDK.
     */
    private fun enableAds(enabled: Boolean) {
        configurator.banner.isAllow.set(enabled)
        configurator.interstitial.isAllow.set(enabled)
        configurator.rewarded.isAllow.set(enabled)
    }

    ////////////////////////////////////////////////////////////////////////////
    // Ad factory.
    ////////////////////////////////////////////////////////////////////////////
    private fun getInterstitial(): Interstitial? {
        // Returns the cached instance or builds one on the current activity; also stores the
        // result, so it stays null when no activity is attached.
        return (
                interInst ?: activity?.let { hostActivity ->
                    Interstitial(
                        hostActivity,
                        configurator.interstitial,
                        interstitialReadySubject,
                        this,
                        interLoadTracker
                    )
                }.also {
                    interInst = it
                })
    }

    private fun getRewarded(): Rewarded? {
        return (
                rewardedInst ?: if (!(lostRewarded?.isReleased == false)) {
                    activity?.let { hostActivity ->
                        Rewarded(
                            hostActivity,
                            configurator.rewarded,
                            rewardedReadySubject,
                            this,
                            rewardLoadTracker
                        )
                    }.also {
                        rewardedInst = it
                    }
                } else null
                )
    }

    //////////////////////////////////////////////////////////////////////////
    // SDK control
    //////////////////////////////////////////////////////////////////////////
    private var isInitializedSubject = BehaviorSubject.createDefault(false)

    /**
     * Does nothing without an activity; initialization completes asynchronously in the listener.
     */
    private fun initSDK() {
        activity?.let {
            AppLovinSdk.getInstance(it).apply {
                mediationProvider = "max"
                // The user identifier is set only when the configurator provides one.
                configurator.appLovinUserId?.let { userId ->
                    userIdentifier = userId
                }
                settings.setVerboseLogging(verboseLogs)
            }
            AppLovinSdk.initializeSdk(it, initSdkInitializationListener())
        }
    }

    /**
     * If the activity was detached before the callback fires, it returns early, and
     * isInitializedSubject stays false.
     */
    private fun initSdkInitializationListener() =
        AppLovinSdk.SdkInitializationListener { configuration ->
            if (activity == null) return@SdkInitializationListener

            // The finally block makes notifyInitialized run even if the consent setup throws.
            try {
                setIABGDPRPrefs()
                setConsent(gdpr.isGranted())
            } catch (t: Exception) {
                Timber.d(t, "[Advertizer] ApplovinSdk was not configured properly.")
            } finally {
                notifyInitialized()
            }
        }

    /**
     * Emitting true releases anyone waiting on getOnInitialized; pre-caching then creates the
     * fullscreen instances if their flags allow it.
     */
    private fun notifyInitialized() {
        isInitializedSubject.onNext(true)
        if (configurator.interstitial.isAllowPreCacheOnStart.get()) {
            Timber.d("[Advertizer] Try to preCache inter")
            getInterstitial()?.preCacheAd(RequestSource.START_PRECACHE)
        }
        if (configurator.rewarded.isAllowPreCacheOnStart.get()) {
            Timber.d("[Advertizer] Try to preCache Rewarded")
            getRewarded()?.preCacheAd(RequestSource.START_PRECACHE)
        }
    }

    /**
     * Releases and forgets all cached ads so the next getter call builds fresh ones after
     * re-initialization.
     */
    private fun releaseSDK() {
        bannerInst?.release()
        bannerInst = null
        interInst?.release()
        interInst = null
        rewardedInst?.release()
        // A rewarded still not released after release() is parked in lostRewarded, which blocks
        // getRewarded from creating another.
        if (rewardedInst?.isReleased == false) {
            lostRewarded = rewardedInst
        }
        rewardedInst = null
        // Emits false, which the getOnInitialized filter drops, so late subscribers wait for the
        // next initialization.
        isInitializedSubject.onNext(false)
        // Trackers are released here, while resetSession only resets them.
        interLoadTracker.release()
        rewardLoadTracker.release()
    }


    //////////////////////////////////////////////////////////////////////////
    private fun setConsent(state: Boolean) {
        activity?.let { activity ->
            AppLovinPrivacySettings.setHasUserConsent(state, activity)
        }
        Timber.d("[Advertizer] setConsent %b", state)
    }

    /**
     * Writes the IAB consent keys into the default SharedPreferences. When consent is granted,
     * SubjectToGDPR becomes "1" and a consent string is written; otherwise SubjectToGDPR becomes
     * "0" and the string is removed.
     */
    private fun setIABGDPRPrefs() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app).edit()
        if (gdpr.isGranted()) {
            prefs.putString("IABConsent_SubjectToGDPR", "1")
            prefs.putString(
                "IABConsent_ConsentString",
                when (gdpr.isGranted()) {
                    true -> "1"
                    false -> "0"
                }
            )
            Timber.d("IAB: gdprApplies() == TRUE, gdpr.isGranted() == ${gdpr.isGranted()}")
        } else {
            prefs.putString("IABConsent_SubjectToGDPR", "0")
            prefs.remove("IABConsent_ConsentString")
            Timber.d("IAB: gdprApplies() == FALSE")
        }
        // Records the time of each write in epoch milliseconds.
        prefs.putLong("IABConsent_LastUpdated", System.currentTimeMillis())
        // apply() saves asynchronously, without blocking the main thread.
        prefs.apply()
    }

    ////////////////////////////////////////////////////////////////////////////
    // Analytiscs tracking
    //////////////////////////////////////////////////////////////////////////
    private fun trackAdsImpression(info: AppAdInfo) {
        // Every impression is reported under platform "AppLovin" with revenue in USD.
        val analyticAdImpressionEvent = AdsImpressionData(
            platform = "AppLovin",
            sourceNetwork = info.networkName,
            adFormat = info.adFormat.displayName,
            adUnitName = info.adUnitId,
            currency = "USD",
            revenue = info.revenueValue
        )
        AdEvents.trackImpression(analyticAdImpressionEvent)
    }


    /**
     * A PublishSubject, so observers get only impressions after they subscribe.
     */
    private val impressionEventSubject: Subject<AppAdInfo> = PublishSubject.create<AppAdInfo>()
    /**
     * These subjects are handed to each new Rewarded or Interstitial. They outlive releases, so
     * observers stay subscribed across re-initialization.
     */
    private val rewardedReadySubject = BehaviorSubject.createDefault(false)
    private val interstitialReadySubject = BehaviorSubject.createDefault(false)

    /**
     * Detaches any previous activity first, which clears old subscriptions and releases the SDK
     * before subscribing again.
     */
    @MainThread
    fun attachActivity(activity: Activity) {
        this.activity?.let {
            detachActivity(it)
        }
        this.activity = activity

        // Common for BANNER, INTERSTITIAL, REWARDED
        Observables.combineLatest(
            enabledSubject.distinctUntilChanged(),
            gdpr.observeGranted().distinctUntilChanged()
        ) { isEnabled: Boolean,
            gdprGranted: Boolean ->
            isEnabled && gdprGranted
        }
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(onError = {
                Timber.e(it)
            }) {
                // For example, enabled true with consent false gives false and releases; consent
                // turning true then gives true and initializes. The final distinctUntilChanged
                // stops a repeated true from initializing twice.
                enableAds(it)
                if (it) {
                    initSDK()
                } else {
                    releaseSDK()
                }
            }
            .addTo(compositeDisposable)
    }

    /**
     * Ignores a call for any activity other than the attached one, so a stale activity's detach
     * cannot tear down a newer one.
     */
    @MainThread
    fun detachActivity(activity: Activity) {
        if (this.activity != activity) return
        compositeDisposable.clear()
        releaseSDK()
        this.activity = null
        // lostRewarded is kept across detach unless it has finally finished releasing.
        if (lostRewarded?.isReleased == true) {
            lostRewarded = null
        }
    }


    /**
     * The banner receives getOnInitialized so it can wait for SDK startup.
     */
    fun getBanner(): Banner? {
        return bannerInst ?: activity?.let { hostActivity ->
            Banner(
                hostActivity,
                configurator.banner,
                getOnInitialized(),
                this
            )
        }.also {
            bannerInst = it
        }
    }

    fun getConfigurator(): Configurator {
        return configurator
    }

    /**
     * Because the source is a BehaviorSubject, subscribing after initialization emits immediately.
     */
    fun getOnInitialized(): Observable<Unit> {
        return isInitializedSubject.filter { it }.map { }
    }

    /**
     * This may create the interstitial as a side effect, and returns false when no activity is
     * attached.
     */
    fun isInterstitialReady(): Boolean {
        return getInterstitial()?.isAdReady ?: false
    }

    fun isRewardedReady(): Boolean {
        return getRewarded()?.isAdReady ?: false
    }

    /**
     * The subject itself is returned, so callers can also push into it.
     */
    fun observeImpressionEvents(): Subject<AppAdInfo> {
        return impressionEventSubject
    }

    /**
     * Each impression goes both to impressionEventSubject observers and to analytics.
     */
    override fun onImpression(info: AppAdInfo) {
        Timber.d("[Advertizer] onImpression type=${info.adFormat} network=${info.networkName}")
        impressionEventSubject.onNext(info)
        trackAdsImpression(info)
    }

    fun observeInterLoadingEvents(): Observable<LoadingEvent> {
        return interLoadTracker.eventSubject
    }

    fun observeRewardLoadingEvent(): Observable<LoadingEvent> {
        return rewardLoadTracker.eventSubject
    }

    fun observeInterstitialAdStatus(): BehaviorSubject<Boolean> {
        return interstitialReadySubject
    }

    fun observeRewardedAdStatus(): BehaviorSubject<Boolean> {
        return rewardedReadySubject
    }

    fun requestFullScreenAd(
        type: FullscreenAd.Type,
        request: FullscreenAd.RequestCallback
    ): FullscreenAd? {
        // Force-releasing a stuck rewarded first lets getRewarded build a new one for this
        // request.
        if (type == FullscreenAd.Type.REWARDED) {
            lostRewarded?.forceRelease()
            lostRewarded = null
        }

        val instance: FullscreenAd? = when (type) {
            FullscreenAd.Type.INTERSTITIAL -> getInterstitial()
            FullscreenAd.Type.REWARDED -> getRewarded()
        }

        // A null instance means no activity is attached or a rewarded is still blocked.
        if (instance == null) {
            Timber.d(
                IllegalStateException("Illegal state: initialization error."),
                "[Advertizer] Initialization error while request ${type.shortName}"
            )
            return null
        }

        // Cancel another fullscreen request.
        instance.requestShow(request)
        // The fields are read directly, so the other ad type is never created here just to cancel
        // it.
        val anotherRequest: FullscreenAd? = when (type) {
            FullscreenAd.Type.INTERSTITIAL -> rewardedInst
            FullscreenAd.Type.REWARDED -> interInst
        }

        if (anotherRequest?.hasPendingRequest == true) {
            anotherRequest.cancel(AdsCancel.NEW_REQUEST)
        }

        return instance
    }

    /**
     * Resets both trackers without releasing them.
     */
    fun resetSession() {
        interLoadTracker.reset()
        rewardLoadTracker.reset()
    }

    fun setEnabled(enabled: Boolean) {
        enabledSubject.onNext(enabled)
    }

    /**
     * The debugger is shown only while an activity is attached.
     */
    fun showMediationDebug() {
        activity?.let { act ->
            AppLovinSdk.getInstance(act).showMediationDebugger()
        }
    }
}
