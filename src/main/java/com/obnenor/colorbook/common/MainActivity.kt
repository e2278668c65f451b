/*
 * Runs the app's single screen host: on creation it injects services, restores router state,
 * caches window insets for listeners, turns notification extras into a pending deep link, starts
 * navigation and sets up ads. Navigation waits for both the consent stream and the session stream;
 * once consent is granted and a session is emitted it tracks the session start, starts foreground
 * tracking, then shows a no-internet dialog, records a notification launch, or shows the
 * onboarding campaign. The fields launchFromNotification and deepLink are written only by
 * checkIntentExtras and read later by the consent handler and onNewIntent, so it must run before
 * them.
 */
package com.obnenor.colorbook.common

import android.content.Intent
import android.os.Bundle
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import com.obnenor.advertizer.Advertizer
import com.obnenor.colorbook.R
import com.obnenor.colorbook.common.ads.AdsManager
import com.obnenor.colorbook.common.campaigns.CampaignEvent
import com.obnenor.colorbook.common.campaigns.CampaignPresenter
import com.obnenor.colorbook.common.campaigns.RewardedVideoPresenter
import com.obnenor.colorbook.common.ui.BottomBarScreen
import com.obnenor.colorbook.common.ui.dialog.SimplePromptDialog
import com.obnenor.colorbook.common.utils.SessionCounter
import com.obnenor.colorbook.common.utils.WindowInsetsListener
import com.obnenor.colorbook.common.utils.applyFullscreenToActivity
import com.obnenor.colorbook.common.utils.isFirst
import com.obnenor.colorbook.common.data.storage.RemoteConfigManager
import com.obnenor.gandalf.Gandalf
import analytics.AnalyticsTracker
import app.billing3.SubscriptionManager
import app.consent.ConsentManager
import app.lifecycle2.ForegroundTracker
import app.lifecycle2.SessionTracker
import app.network.ConnectivityMonitor
import app.notifications.AlarmScheduler
import app.notifications.NotificationType
import app.repository2.PreferencesStore
import app.share.AdventureArguments
import navigation.AdventureDeepLink
import app.share.ArtworkArguments
import navigation.ArtworkDeepLink
import navigation.DeepLink
import app.share.Screen
import app.share.SelectedItemArguments
import app.splash.SessionEventType
import adventure.Adventure
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import timber.log.Timber
import javax.inject.Inject

class MainActivity : BaseActivity() {

    companion object {
        /**
         * These keys are removed from the intent once read, so reading the same intent again does
         * not repeat the deep link.
         */
        const val EXTRA_NOTIFICATION_TYPE = "type"
        const val EXTRA_ARTWORK_ID = "artwork_id"
        const val EXTRA_ADVENTURE_ID = "adventure_id"
    }

    // Injects
    @Inject lateinit var generalRepository: PreferencesStore
    @Inject lateinit var purchaseController: SubscriptionManager
    @Inject lateinit var notificationsScheduler: AlarmScheduler
    @Inject lateinit var foregroundManager: ForegroundTracker
    @Inject lateinit var networkManager: ConnectivityMonitor
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var firebaseConfig: RemoteConfigManager
    @Inject lateinit var gdpr: ConsentManager
    @Inject lateinit var gandalf: Gandalf
    @Inject lateinit var sessionCounter: SessionCounter
    @Inject lateinit var sessionTracker: SessionTracker
    @Inject lateinit var advertizer: Advertizer
    @Inject lateinit var adsManager: AdsManager
    @Inject lateinit var rewardedVideoPresenter: RewardedVideoPresenter
    @Inject lateinit var campaignsPresenter: CampaignPresenter

    /**
     * Listeners are called in the order they were added, and each gets the full insets, not the
     * status-bar-only insets given to the decor view.
     */
    private val windowInsetsChangeListeners: ArrayList<WindowInsetsListener> = ArrayList()
    /**
     * Stays null until the first inset dispatch, so listeners added before that get nothing until
     * insets arrive.
     */
    private var currentWindowInsetsCompat: WindowInsetsCompat? = null
    private var launchFromNotification: Boolean = false

    private var deepLink: DeepLink? = null
    /**
     * Kept apart from compositeDisposable's other entries so a new foreground subscription can
     * replace the previous one.
     */
    private var foregroundDisposable: Disposable? = null

    private fun gdprStatusObservable(): Observable<Boolean> {
        // distinctUntilChanged makes the router react only when consent flips. Granted resets to
        // the root screen and then opens any pending deep link; not granted pushes the consent
        // screen.
        return gdpr.observeGranted()
                .distinctUntilChanged()
                .doOnNext {
                    if (it) {
                        router.showRootScreen()
                        // The non-null assertion relies on the check just before it.
                        if (isLaunchedWithDeepLink()) navigateByDeepLink(deepLink!!)
                    } else {
                        router.pushScreen(Screen.GDPR)
                    }
                }
    }

    private fun initAdvertizer() {
        advertizer.attachActivity(this)
        advertizer.getConfigurator().run {
            interstitial.isAllowPreCacheOnStart.set(true)
            rewarded.isAllowPreCacheOnStart.set(true)
        }

        // Ads are switched off while a subscription is active and on again when it ends, each time
        // the stream emits.
        purchaseController.observeSubscribed()
                .subscribe { subscribed ->
                    advertizer.setEnabled(!subscribed)
                }
                .addTo(compositeDisposable)
        // Both managers are set up after the activity is attached to advertizer.
        adsManager.init(this)
        rewardedVideoPresenter.init(this)
    }

    private fun isLaunchedWithDeepLink(): Boolean {
        return deepLink != null
    }

    private fun listenForWindowInsetsChanges() {
        // Full insets are cached for listeners. The decor view gets new insets built from the
        // status bar part only, and its result is what the listener returns.
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets: WindowInsetsCompat ->
            currentWindowInsetsCompat = insets

            // Only the status bar insets are passed on to the decor view
            val consumed = WindowInsetsCompat.Builder()
                    .setInsets(WindowInsetsCompat.Type.statusBars(), insets.getInsets(WindowInsetsCompat.Type.statusBars()))
                    .build()

            val consumedListeners = ViewCompat.onApplyWindowInsets(this.window.decorView, consumed)

            for (listener in windowInsetsChangeListeners) {
                currentWindowInsetsCompat?.let(listener::onWindowInsetsChanged)
            }
            consumedListeners
        }
    }

    private fun checkIntentExtras(intent: Intent?) {
        // Reset first so an intent without notification extras clears the state left by an earlier
        // intent.
        launchFromNotification = false
        deepLink = null
        intent?.run {
            // Launches from the recents list are ignored, because such an intent still carries the
            // extras that started the earlier run.
            if ((flags and Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0 && hasExtra(EXTRA_NOTIFICATION_TYPE)) {
                launchFromNotification = true
                val notificationType = NotificationType.parse(getStringExtra(EXTRA_NOTIFICATION_TYPE)
                        ?: "")
                // The adventure title is looked up only when an adventure id extra is present;
                // otherwise null is tracked.
                analytics.trackDeepLink(notificationType, getStringExtra(EXTRA_ADVENTURE_ID)?.let {
                    Adventure.findById(it).title
                })

                removeExtra(EXTRA_NOTIFICATION_TYPE)
                // When both ids are present, the artwork link wins and the adventure id stays in
                // the intent.
                if (hasExtra(EXTRA_ARTWORK_ID)) {
                    deepLink = ArtworkDeepLink(getStringExtra(EXTRA_ARTWORK_ID) ?: "")
                    removeExtra(EXTRA_ARTWORK_ID)
                } else if (hasExtra(EXTRA_ADVENTURE_ID)) {
                    deepLink = AdventureDeepLink(getStringExtra(EXTRA_ADVENTURE_ID) ?: "")
                    removeExtra(EXTRA_ADVENTURE_ID)
                }
            }
        }
    }

    private fun navigateByDeepLink(link: DeepLink) {
        when (link) {
            is ArtworkDeepLink -> {
                router.pushScreen(Screen.ARTWORK_SCENE,
                        ArtworkArguments.createArgs(link.id, true))
            }
            is AdventureDeepLink -> {
                router.pushScreen(Screen.ADVENTURE,
                        AdventureArguments.createArgs(link.id))
            }
        }
    }

    private fun startNavigation() {
        // The combiner drops the session value and emits the latest consent flag each time either
        // stream emits, so the filter passes only when consent is true. Example: consent true,
        // then a session emits, and the handler runs; with consent false nothing runs.
        Observable.combineLatest(gdprStatusObservable(), sessionTracker.sessionSubject, GdprSessionCombiner())
                .filter { it }
                .subscribe {
                    gandalf.flush()
                    gandalf.trackUserProperties()

                    analytics.trackSessionStart(purchaseController.isSubscribed(), networkManager.isConnected)

                    observeForegroundState()

                    // With no network and no subscription, the dialog is shown and the
                    // notification and campaign steps are skipped.
                    if (!networkManager.isConnected && !purchaseController.isSubscribed()) {
                        showNoInternetDialog()
                        return@subscribe
                    }


                    // A notification launch is recorded as an interstitial failure for the session
                    // start, and the onboarding campaign is skipped.
                    if (launchFromNotification) {
                        analytics.trackInterstitialFail(SessionEventType.SESSION_START, "Remote notification")
                        return@subscribe
                    }

                    // The campaign is shown only in the first session counted across app versions.
                    if (sessionCounter.versionAgnosticSession.isFirst) {
                        campaignsPresenter.showCampaign(CampaignEvent.ONBOARDING_COMPLETED)
                    }
                }
                .addTo(compositeDisposable)
    }

    /**
     * Passes the consent flag through and ignores the session's Unit value.
     */
    class GdprSessionCombiner : io.reactivex.functions.BiFunction<Boolean, Unit, Boolean> {
        override fun apply(t1: Boolean, t2: Unit): Boolean {
            return t1
        }
    }

    /**
     * Observes the app's foreground state to track the session duration.
     */
    private fun observeForegroundState() {
        // In RxJava 2, removing from a CompositeDisposable also disposes, so repeated session
        // emissions do not stack subscriptions.
        foregroundDisposable?.let(compositeDisposable::remove)
        // startWith(true) treats subscription time as entering the foreground. Example: exit
        // stored at 1,000,000 ms and return at 1,090,000 ms gives 90,000 ms, tracked as 90
        // seconds. A stored time of 0 or less tracks 0.
        foregroundDisposable = foregroundManager.foregroundSubject.startWith(true)
                .distinctUntilChanged()
                .subscribeBy(onError = Timber::e,
                        onNext = {
                            if (it) {
                                val lastTime = generalRepository.appExitTime.get()
                                val durationMs = System.currentTimeMillis() - lastTime

                                // in case of first session
                                if (lastTime > 0) analytics.trackSessionDuration(durationMs / 1000) else analytics.trackSessionDuration(0)
                            } else {
                                // Going to background stores the exit time used by the next
                                // foreground event.
                                generalRepository.appExitTime.set(System.currentTimeMillis())
                            }
                        })
                .addTo(compositeDisposable)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come first, because every later step uses injected fields.
        activityComponent.injectMainActivity(this)
        router.restoreState(savedInstanceState)
        setContentView(R.layout.activity_main)

        listenForWindowInsetsChanges()
        applyFullscreenToActivity(this)
        // Extras are read before navigation starts, because the first consent emission may open
        // the deep link at once.
        checkIntentExtras(intent)
        startNavigation()
        initAdvertizer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Detaching here pairs with attachActivity in initAdvertizer.
        advertizer.detachActivity(this)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Only the new intent's extras are read here.
        checkIntentExtras(intent)
        if (launchFromNotification) {
            // A notification opened while the activity exists shows the gallery tab, with any deep
            // link screen pushed on top of it.
            router.pushScreen(Screen.BOTTOM_BAR,
                    SelectedItemArguments.createArgs(BottomBarScreen.GALLERY))
            if (isLaunchedWithDeepLink()) navigateByDeepLink(deepLink!!)
        }
    }

    override fun onSaveInstanceState(state: Bundle) {
        // Router state goes into the same bundle that onCreate passes to restoreState.
        router.saveState(state)
        super.onSaveInstanceState(state)
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
        // Notifications are rescheduled each time the activity stops.
        notificationsScheduler.scheduleNotifications()
    }

    fun addWindowInsetsChangeListener(windowInsetsChangeListener: WindowInsetsListener) {
        // The latest insets are delivered before the listener is added, so it does not wait for
        // the next dispatch.
        currentWindowInsetsCompat?.let(windowInsetsChangeListener::onWindowInsetsChanged)
        windowInsetsChangeListeners.add(windowInsetsChangeListener)
    }

    fun removeWindowInsetsChangeListener(windowInsetsChangeListener: WindowInsetsListener) {
        // Removing a listener that is not registered does nothing.
        windowInsetsChangeListeners.remove(windowInsetsChangeListener)
    }


    private fun showNoInternetDialog() {
        // The fragment manager keeps this dialog under the given tag.
        SimplePromptDialog.newInstance(2131165447, getString(R.string.no_internet_popup_title), getString(R.string.no_internet_popup_subtitle))
                .show(supportFragmentManager, "unlock_content_dialog")
    }
}
