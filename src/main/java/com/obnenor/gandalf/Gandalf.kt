/*
 * Wires together the campaign, impression, content, analytics and auth components, and exposes
 * them as one public API for showing campaigns and tracking events. Construction builds the
 * components and fills campaign data first from the saved context, then from a bundled default
 * asset. A loader callback later replaces that data with fresh server results. After that,
 * purchase and auth states are restored and foreground changes are watched. Callers then call
 * start() once. The tracking methods look up the impression recorded for a campaign type and send
 * events built from it.
 */
package com.obnenor.gandalf

import android.annotation.SuppressLint
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import analytics2.AnalyticsTracker
import analytics2.EventsStorage
import analytics2.isImpression
import app.api.Environment2
import app.api.GandalfApiClient
import app.api.TokenManager
import cache.AdCache
import app.campaign.CampaignManager
import app.campaign.CampaignStorage
import app.campaign.CampaignsContextLoader
import app.campaign.ContentStorage
import app.campaign.GandalfConfig
import app.campaign.GeneralStorage
import app.campaign.ImpressionManager
import com.obnenor.gandalf.analytics.model.ImpressionDataParam
import com.obnenor.gandalf.analytics.model.ProductInfo
import com.obnenor.gandalf.core.lto.LtoManager
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.CampaignsContext
import com.obnenor.gandalf.model.DefaultProduct
import com.obnenor.gandalf.model.Impression
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.childCampaign
import com.obnenor.gandalf.model.isAdsCampaign
import com.obnenor.gandalf.model.nestedCampaignType
import com.obnenor.gandalf.model.supportNestedAdsCampaigns
import com.obnenor.gandalf.model.updateWithName
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.config.User
import com.google.gson.Gson
import common.Logger2
import app.lifecycle2.ForegroundTracker as AppForegroundTracker
import common.UserIdGenerator
import app.counter.CounterStorage
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.Completable
import app.session.AdShowLimiter
import app.session.ForegroundTracker
import app.campaign.util.fromJsonOrNull
import app.campaign.util.readAssetText
import app.campaign.util.versionName

class Gandalf(
    androidApp: Application,
    private val applicationName: String,
    private val defaultConfig: String,
    private val userId: String?,
) {

    /**
     * Read from preferences on every access, so it reflects setEnvironment immediately.
     */
    val environment: Environment2 get() = preferences.environment

    /**
     * Read through from the repository, so it changes whenever a saved, default or freshly loaded
     * context sets new limits.
     */
    val limits: Limits get() = campaignsRepository.limits

    val isTestMode: Boolean get() = preferences.isTestModeEnabled

    /**
     * These lateinit fields are assigned only inside initialize(), which must run before any
     * setter that writes to analyticsTracker or campaignsLoader.
     */
    private lateinit var config: GandalfConfig
    private lateinit var campaignsLoader: CampaignsContextLoader
    private lateinit var analyticsTracker: AnalyticsTracker
    private val application: Application = androidApp
    private val preferences: GeneralStorage by lazy { GeneralStorage(application, application.versionName) }
    /**
     * The lazy components reference each other (impressions need events and cache, the repository
     * needs impressions and content), and each is created on its first use.
     */
    private val campaignsManager: ImpressionManager by lazy {
        ImpressionManager(eventsManager, cacheManager, preferences, CounterStorage(application))
    }
    private val campaignsRepository: CampaignManager by lazy {
        CampaignManager(
            application, campaignsManager, contentManager, preferences, cacheManager
        )
    }
    private val contextRepository: CampaignStorage by lazy { CampaignStorage(application) }
    private val contentManager: LtoManager by lazy {
        LtoManager(
            application, eventsManager, campaignsManager
        )
    }
    private val cacheManager: ForegroundTracker by lazy { ForegroundTracker(application) }
    private val eventsManager: AdShowLimiter by lazy { AdShowLimiter(preferences, cacheManager) }
    private val appForegroundTracker: AppForegroundTracker by lazy { AppForegroundTracker(application) }
    lateinit var authManager: TokenManager
        private set
    private val contentStore = ContentStorage()
    private val featuresStore = AdCache()

    // region storage
    private var started = false
    private var packageReceiver: BroadcastReceiver? = null
    /**
     * Maps an event name to the parameter names it may carry; validateNativeElement checks lookups
     * that miss against this map.
     */
    private var nativeElements: Map<String, List<String>> = emptyMap()
    private var defaultProducts: List<DefaultProduct> = emptyList()
    private var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED
    // endregion storage

    init {
        // Must come first: setInAppStatus and setSubscriptionState write to analyticsTracker,
        // which would throw if initialize() had not assigned it yet.
        initialize()
        setSubscriptionState(SubscriptionState.fromValue(preferences.subscriptionStateValue))
        setInAppStatus(InAppStatus.fromValue(preferences.inAppStatusValue))
        setAuthorizationStatus(AuthorizationStatus.fromValue(preferences.authorizationStatusValue))
        // Runs after the saved in-app status is restored, so stored purchased products can raise
        // it to PURCHASED.
        updatePurchaseStatus()
        observeForeground()
    }

    // region private functions

    private fun initialize() {
        val app = application
        val preference = preferences
        val applicationName = applicationName
        val application = com.obnenor.gandalf.model.config.Application(app, preference, applicationName)
        // A null userId falls back to an identifier produced by the generator from preferences.
        val userIdentifier = userId ?: UserIdGenerator(preferences).generate()
        // True when the first installed version equals the running version, for example "2.1" and
        // "2.1".
        val sameVersion = application.firstInstalledVersion == application.version
        val user = User(userIdentifier, sameVersion, preferences)
        val environment = environment
        val client = GandalfApiClient(environment)
        val isTestMode = isTestMode
        config = GandalfConfig(app, application, user, isTestMode)
        authManager = TokenManager(client, preferences, config, eventsManager)
        // The saved context from a previous server load is applied first, so it has priority over
        // the bundled defaults below.
        contextRepository.getCampaignsContext()?.let { context ->
            campaignsRepository.limits = context.limits ?: Limits.empty()
            campaignsRepository.campaigns = context.getCampaigns()
            contentManager.availableSpots = context.getSpots()
            nativeElements = context.getNativeElements()
            defaultProducts = context.defaultProducts ?: emptyList()
            contentStore.contentItems = context.content
            featuresStore.setFeatures(context.features)
        }
        // Bundled defaults only fill gaps. Limits, spots, native elements, products and content
        // are taken from the defaults only when still empty or null. Default campaigns and default
        // content are always set, and features are merged in rather than replaced.
        loadDefaultCampaigns()?.let { context ->
            campaignsRepository.defaultCampaigns = context.getCampaigns() ?: emptyList()
            if (campaignsRepository.limits.isEmpty) {
                campaignsRepository.limits = context.limits ?: Limits.empty()
            }
            contentManager.setDefaultContentItems(context.defaultContent ?: emptyList())
            if (contentManager.availableSpots.isEmpty()) {
                contentManager.availableSpots = context.getSpots()
            }
            if (nativeElements.isEmpty()) {
                nativeElements = context.getNativeElements()
            }
            if (defaultProducts.isEmpty()) {
                defaultProducts = context.defaultProducts ?: emptyList()
            }
            if (contentStore.contentItems == null) {
                contentStore.contentItems = context.content
            }
            featuresStore.mergeFeatures(context.features)
        }
        analyticsTracker = AnalyticsTracker(client, authManager, EventsStorage(app))
        campaignsLoader = CampaignsContextLoader(client, authManager, eventsManager, user)
        // Runs on each successful load. The context is saved for the next launch, and campaigns,
        // spots, products, content and features are replaced. Limits and native elements are
        // replaced only when the new values are non-empty, so an empty server value keeps the
        // current one.
        campaignsLoader.onContextReady = { context ->
            saveCampaignsAsync(context)
            campaignsRepository.campaigns = context.getCampaigns()
            val limits = context.limits
            if (limits != null && !limits.isEmpty) {
                campaignsRepository.limits = limits
            }
            contentManager.availableSpots = context.getSpots()
            if (context.getNativeElements().isNotEmpty()) {
                nativeElements = context.getNativeElements()
            }
            defaultProducts = context.defaultProducts ?: emptyList()
            contentStore.contentItems = context.content
            featuresStore.setFeatures(context.features)
        }
    }

    /**
     * Returns null when the asset text cannot be read or when parsing yields null. Either way
     * initialize() skips the defaults block.
     */
    private fun loadDefaultCampaigns(): CampaignsContext? {
        // load default campaigns from assets
        return application.assets.readAssetText(defaultConfig)?.let {
            Gson().fromJsonOrNull(it, CampaignsContext::class.java)
        }
    }

    /**
     * The returned subscription is not kept, which is what the CheckResult suppression covers.
     */
    @SuppressLint("CheckResult")
    private fun observeForeground() {
        // Results are delivered on the main thread, so receiver registration and content
        // release/revalidate run there.
        appForegroundTracker.foregroundSubject
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { isActive ->
                if (isActive) {
                    onForeground()
                } else {
                    onBackground()
                }
            }
    }

    private fun onBackground() {
        unregisterPackageReceiver()
        // Backgrounding stops listening for installs and releases content; onForeground reverses
        // both.
        contentManager.release()
    }

    private fun onForeground() {
        registerPackageReceiver()
        contentManager.revalidate()
    }

    private fun markDefaultCampaignUsed(type: CampaignType) {
        // Records the type's raw value on the user, so default campaigns already shown can be told
        // apart.
        config.user.addUsedDefaultCampaignType(type.rawValue)
    }

    private fun registerPackageReceiver() {
        // Package broadcasts only match a filter with the "package" data scheme. The intent data
        // then looks like "package:com.example.app".
        val filter = IntentFilter(Intent.ACTION_PACKAGE_ADDED)
        filter.addDataScheme("package")
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (context == null) {
                    return
                }
                // The scheme-specific part is the bare package name, for example
                // "com.example.app". Content tied to that package is then dropped.
                val pack = intent?.data?.encodedSchemeSpecificPart ?: return
                Logger2.instance.debug("New package added: $pack")
                contentManager.removeByPackage(pack)
            }
        }
        application.registerReceiver(receiver, filter)
        packageReceiver = receiver
    }

    /**
     * Keeps the local copy, the persisted value and all three consumers in step; a change made on
     * only one side would let them disagree.
     */
    private fun setInAppStatus(value: InAppStatus) {
        inAppStatus = value
        preferences.saveInAppStatusValue(value.stringValue)
        campaignsRepository.inAppStatus = value
        analyticsTracker.inAppStatus = value
        contentManager.inAppStatus = value
    }

    // region track
    private fun trackCampaignImpression(
        eventType: AnalyticsTracker.ImpressionEventType,
        type: CampaignType,
        name: String?,
        map: Map<String, Any>?,
    ) {
        // Does nothing when no impression was recorded for the type. The event is sent under the
        // child campaign matching name, or the parent's name if there is none. Impression-type
        // events are also repeated once per child campaign.
        campaignsManager.getImpression(type)?.let { impression ->
            val campaign = impression.childCampaign(name)
            trackImpressionWithName(impression, eventType, campaign?.name ?: impression.campaign.name, map)
            if (eventType.isImpression()) {
                trackChildCampaignImpressions(impression, eventType, map)
            }
        }
    }

    private fun trackImpressionWithName(
        impression: CampaignImpression,
        eventType: AnalyticsTracker.ImpressionEventType,
        campaignName: String,
        map: Map<String, Any>?,
    ) {
        // Rebuilds a fresh impression from the recorded campaign, default flag, event name and
        // parameters, then relabels it with the given name.
        val camp = with(campaignsManager) {
            val imp = impression.campaign
            val name = impression.eventName
            val params = impression.parameters
            val bImp = buildImpressionForCampaign(imp, impression.isDefaultCampaign, name, params)
            bImp.updateWithName(campaignName)
        }
        analyticsTracker.trackImpression(eventType, camp, map)
    }

    private fun trackChildCampaignImpressions(
        impression: CampaignImpression,
        eventType: AnalyticsTracker.ImpressionEventType,
        map: Map<String, Any>?,
    ) {
        // With null children, nothing beyond the parent event is sent.
        val childCampaigns = impression.childCampaigns
        if (childCampaigns != null) {
            childCampaigns.forEach { childCampaign ->
                trackImpressionWithName(impression, eventType, childCampaign.name, map)
            }
        }
    }

    private fun trackEvent(eventType: AnalyticsTracker.ImpressionEventType, type: CampaignType, name: String?) {
        // Stores the name first, so trackNestedCampaignImpression can later find the same child
        // campaign through getCampaignName.
        campaignsManager.setCampaignName(type, name)
        trackCampaignImpression(eventType, type, name, null)
    }

    private fun saveCampaignsAsync(context: CampaignsContext) {
        // Saving runs on the io scheduler so disk writes stay off the main thread; the in-memory
        // state is updated right away by the caller.
        Completable
            .fromAction { contextRepository.saveContext(context) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }

    private fun unregisterPackageReceiver() {
        val receiver = packageReceiver
        if (receiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. The reference is cleared in both branches, so a later call does not try
            // again.
            try {
                application.unregisterReceiver(receiver)
                packageReceiver = null
            } catch (ignored: IllegalArgumentException) {
                packageReceiver = null
                Logger2.instance.error("Error while unregister receiver", ignored)
            }
        }
    }

    private fun updatePurchaseStatus() {
        // Only promotes to PURCHASED and never demotes. Status is left alone when no products are
        // stored or it is already PURCHASED.
        if (campaignsManager.purchasedProducts.isNotEmpty() && inAppStatus != InAppStatus.PURCHASED) {
            setInAppStatus(InAppStatus.PURCHASED)
        }
    }

    private fun validateNativeElement(event: String, params: Set<String>?) {
        // Because && binds tighter than ||, this means "unknown event, or known event with
        // disallowed params". With {"open": ["source"]}, "open" with {"source", "tab"} is invalid,
        // "open" with null params is valid, and "close" is always invalid.
        if (nativeElements.containsKey(event).not() || params != null && !nativeElements.getValue(event).containsAll(params)) {
            analyticsTracker.trackInvalidNativeElement(event, params)
            Logger2.instance.warn("Invalid native element found event=$event params=$params")
        }
    }
    // endregion private functions

    // region public functions

    fun createImpression(campaign: Campaign, event: String): Impression {
        // If an impression for this type already exists, its campaign, event name and parameters
        // win. The passed campaign and event are then used only for the type lookup.
        val impression = campaignsManager.getImpression(campaign.type)
        return if (impression != null) {
            campaignsManager.buildImpressionForCampaign(
                impression.campaign,
                impression.isDefaultCampaign,
                impression.eventName,
                impression.parameters,
            )
        } else {
            campaignsManager.buildImpressionForCampaign(campaign, false, event)
        }
    }

    fun start() {
        // The guard makes repeat calls no-ops. Later loads go through reloadCampaigns or
        // setEnvironment.
        if (started) {
            return
        }
        started = true
        reloadCampaigns()
        eventsManager.markSessionStarted()
        cacheManager.emitForeground()
        analyticsTracker.retryPendingEvents()
        contentManager.reload()
    }

    fun setAuthorizationStatus(value: AuthorizationStatus) {
        preferences.saveAuthorizationStatusValue(value.stringValue)
        campaignsRepository.authorizationStatus = value
        contentManager.authorizationStatus = value
    }

    fun setEnvironment(value: Environment2) {
        // An unchanged environment returns early, so the client is not swapped and the token is
        // not cleared.
        if (preferences.environment == value) {
            return
        }
        // One new client is shared by auth, analytics and loading, so all three call the same
        // environment.
        val client = GandalfApiClient(value)
        authManager.client = client
        analyticsTracker.client = client
        campaignsLoader.client = client
        preferences.saveEnvironment(value)
        authManager.clearStoredToken()
        // Before start() nothing is loaded here; the first start() loads through the new client.
        if (started) {
            reloadCampaigns()
        }
    }

    fun setLoggingEnabled(enabled: Boolean) {
        Logger2.instance.setEnabled(enabled)
    }

    fun setSubscriptionState(value: SubscriptionState) {
        preferences.saveSubscriptionStateValue(value.stringValue)
        campaignsRepository.subscriptionState = value
        analyticsTracker.subscriptionState = value
        contentManager.subscriptionState = value
    }

    fun trackAdsClick(type: CampaignType) {
        trackEvent(AnalyticsTracker.ImpressionEventType.ADS_CLICK, type, null)
    }

    fun trackAdsImpression(type: CampaignType, data: Map<String, Any>) {
        // Ad impressions are accepted only for ads campaign types; other types log a warning and
        // send nothing.
        if (type.isAdsCampaign.not()) {
            Logger2.instance.warn("Can't track ads impression. Invalid campaign type: $type")
            return
        }
        // The presence of the ad-unit-id key alone picks the APPLOVIN event type, whatever the
        // other data holds.
        val isApplovinEvent = data.containsKey(ImpressionDataParam.AD_UNIT_ID.key)
        val eventType = if (isApplovinEvent) {
            AnalyticsTracker.ImpressionEventType.APPLOVIN_ADS_IMPRESSION
        } else {
            AnalyticsTracker.ImpressionEventType.ADS_IMPRESSION
        }
        // Nested-capable types record a child impression and report under the nested type. Others
        // record and report under the type itself.
        if (type.supportNestedAdsCampaigns) {
            campaignsManager.recordChildImpression(type)
            trackNestedCampaignImpression(type, eventType, data)
        } else {
            campaignsManager.recordImpression(type)
            trackCampaignImpression(eventType, type, null, data)
        }
    }

    fun trackAdsClickForProduct(type: CampaignType, productId: String) {
        trackEvent(AnalyticsTracker.ImpressionEventType.ADS_CLICK, type, productId)
    }

    fun flush() {
        analyticsTracker.startSessionEvent()
    }

    fun trackClick(type: CampaignType) {
        trackEvent(AnalyticsTracker.ImpressionEventType.CLICK, type, null)
    }

    fun trackCustomEvent(event: String, map: Map<String, Any>?) {
        analyticsTracker.trackSessionEvent(event, map)
    }

    fun trackImpression(type: CampaignType) {
        // The impression is recorded before tracking, since trackCampaignImpression sends nothing
        // for a type without a recorded impression.
        campaignsManager.recordImpression(type)
        trackCampaignImpression(AnalyticsTracker.ImpressionEventType.IMPRESSION, type, null, null)
    }

    fun trackImpressionFailed(type: CampaignType, reason: String) {
        val params = mapOf("reason" to reason)
        trackCampaignImpression(AnalyticsTracker.ImpressionEventType.IMPRESSION_FAIL, type, null, params)
    }

    private fun trackNestedCampaignImpression(
        type: CampaignType,
        eventType: AnalyticsTracker.ImpressionEventType,
        data: Map<String, Any>?,
    ) {
        val impression = campaignsManager.getImpression(type) ?: return
        // Uses the name last stored by trackEvent for this type. Without one, or without a nested
        // type, only a warning is logged.
        val name = impression.childCampaign(campaignsManager.getCampaignName(type))?.name
        val nestedCampaignType = type.nestedCampaignType
        if (name != null && nestedCampaignType != null) {
            val campaign = with(campaignsManager) {
                val imp = impression.isDefaultCampaign
                val eName = impression.eventName
                val params = impression.parameters
                // Builds the event under the nested type and child name instead of the parent
                // campaign.
                buildImpressionForRawType(nestedCampaignType, name, imp, eName, params)
            }
            analyticsTracker.trackImpression(eventType, campaign, data)
        } else {
            Logger2.instance.warn("Can't track nested campaign impression event. Nested campaign was not found: campaignName=$name, nestedCampaignType=$nestedCampaignType")
        }
    }

    fun trackClickForProduct(type: CampaignType, productId: String) {
        trackEvent(AnalyticsTracker.ImpressionEventType.CLICK, type, productId)
    }

    fun trackUserProperties(map: Map<String, Any>? = null) {
        analyticsTracker.startSession(map)
    }

    fun trackPurchase(isTrial: Boolean, productId: String, price: Double, currency: String) {
        // The Double is sent as its toString text, for example 4.99 becomes "4.99" and 5.0 becomes
        // "5.0".
        trackPurchaseWithPrice(isTrial, productId, price.toString(), currency)
    }

    fun trackPurchaseWithPrice(isTrial: Boolean, productId: String, price: String, currency: String) {
        val eventType =
            if (isTrial) AnalyticsTracker.ImpressionEventType.TRIAL_ACTIVATION else AnalyticsTracker.ImpressionEventType.PAID_SUBSCRIPTION_ACTIVATION
        // The purchase is credited to the most recent subscription campaign type. productId also
        // serves as the child campaign name for the lookup.
        val type = campaignsManager.recentSubscriptionType
        // The product is recorded and content is told of the purchase before tracking.
        campaignsManager.addProduct(productId)
        contentManager.onProductPurchased(productId)
        trackCampaignImpression(
            eventType,
            type,
            productId,
            mapOf("product_info" to ProductInfo(productId, price, currency)),
        )
    }

    fun findCampaign(event: String, params: Map<String, Any>? = null): Campaign? {
        val impression = campaignsRepository.getImpression(event, params)
        // Only failed lookups are checked against the native element map.
        if (impression == null) {
            validateNativeElement(event, params?.keys)
        }
        if (impression?.isDefaultCampaign == true) {
            // Serving a default campaign marks its type as used on the user.
            markDefaultCampaignUsed(impression.campaign.type)
        }
        return impression?.campaign
    }

    fun reloadCampaigns() {
        campaignsLoader.load()
    }

    // endregion public functions
}
