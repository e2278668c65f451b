/*
 * Manages limited-time offers: it decides whether a campaign may launch into a free spot, tracks
 * the running offers, and ends them when they expire or no longer fit the user's state. tryLaunch
 * runs a chain of checks against stored counters and times, then startCampaign records the
 * activation, builds an LtoInfo and schedules its expiry on a Handler keyed by campaign name.
 * activeCampaigns is the shared in-memory list; each change is emitted on campaignsSubject and
 * saved to LtoCampaignCache on the io scheduler. refreshCampaigns, reached through reload and
 * revalidate, rebuilds the list from the cache, drops offers that match any removal predicate and
 * reschedules expiry for the rest.
 */
package com.obnenor.gandalf.core.lto

import android.content.Context
import android.os.Handler
import androidx.core.os.postDelayed
import app.campaign.ImpressionManager
import app.campaign.isNotInstalledPromo
import app.campaign.util.getCurrentUnixTime
import app.campaign.util.versionName
import app.campaign.util.preloadImage
import app.campaign.util.preloadWebPage
import app.session.AdShowLimiter
import app.session.isOneCount
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.DefaultContentItem
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.LtoInfo
import com.obnenor.gandalf.model.LtoPromoCampaign
import com.obnenor.gandalf.model.LtoSubscriptionCampaign
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.Spot
import com.obnenor.gandalf.model.VersionLimit
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.internal.Creative
import com.obnenor.gandalf.model.internal.ImageCreative
import com.obnenor.gandalf.model.internal.PlayableCreative
import com.obnenor.gandalf.model.internal.isCorresponds
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.Subject
import io.reactivex.Completable
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import common.Logger2
import common.VersionChecker

class LtoManager(
    private val context: Context,
    private val sessionCounter: AdShowLimiter,
    private val campaignsTracker: ImpressionManager
) {
    /**
     * Spot names the host allows; findFreeSpot subtracts the occupied ones, so an empty list makes
     * every launch fail.
     */
    var availableSpots = listOf<String>()
    var subscriptionState = SubscriptionState.INACTIVE
        set(value) {
            // The field is assigned before filtering because subscriptionFilter reads
            // subscriptionState; the other two setters follow the same order for the same reason.
            field = value
            expireMatching(subscriptionFilter)
        }
    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED
        set(value) {
            field = value
            expireMatching(inAppFilter)
        }
    var authorizationStatus: AuthorizationStatus = AuthorizationStatus.UNKNOWN
        set(value) {
            field = value
            expireMatching(authorizationFilter)
        }

    /**
     * Keeps the latest list for new subscribers; the live activeCampaigns object itself is
     * emitted, not a copy.
     */
    private val campaignsSubject: Subject<List<LtoInfo>> = BehaviorSubject.create<List<LtoInfo>>()

    /**
     * Отправляет лто-офер по окончании.
     */
    private val finishedSubject: Subject<LtoInfo> = PublishSubject.create<LtoInfo>()

    /**
     * Copy-on-write lets forEach in refreshCampaigns and the filter in expireMatching iterate
     * snapshots while removeCampaign mutates the list.
     */
    private val activeCampaigns = CopyOnWriteArrayList<LtoInfo>()
    private val activationStore = LtoPreferences(context)
    private val infoStorage = LtoCampaignCache(context)
    /**
     * Created with the current thread's Looper, so expiry callbacks run on that thread; campaign
     * names serve as message tokens.
     */
    private val handler = Handler()
    private var defaultContentItems: List<DefaultContentItem> = listOf()

    /**
     * True means the offer must be removed: it carries a subscription requirement the current
     * state does not meet; offers without one are kept.
     */
    private val subscriptionFilter: (LtoInfo) -> Boolean = {
        val subscriptionStatus = it.campaign?.info?.subscriptionStatus
        subscriptionStatus != null && !subscriptionStatus.isCorresponded(subscriptionState)
    }

    private val inAppFilter: (LtoInfo) -> Boolean = {
        val status = it.campaign?.info?.inAppStatus
        status != null && !status.isCorresponded(inAppStatus)
    }

    private val authorizationFilter: (LtoInfo) -> Boolean = {
        val status = it.campaign?.info?.authorizationStatus
        status != null && !status.isCorresponded(authorizationStatus)
    }

    /**
     * True when the offer's purchase limits do not correspond to the products recorded by
     * campaignsTracker.
     */
    private val purchaseLimitFilter: (LtoInfo) -> Boolean = {
        val info = it.campaign?.info
        val limits = info?.purchaseLimits
        (limits != null && !limits.isCorresponds(campaignsTracker.allProducts))
    }

    /**
     * Used only to format period bounds in log messages.
     */
    private val dateFormat = SimpleDateFormat("yyyy.MM.dd-HH:mm:ss", Locale.getDefault())

    fun setDefaultContentItems(defaultContentItems: List<DefaultContentItem>) {
        this.defaultContentItems = defaultContentItems
    }

    /**
     * Strict comparison, for example completion at 1_000_000 with delay 60_000: at 1_060_000 the
     * difference equals the delay and the launch is still blocked.
     */
    private fun isCooldownElapsed(campaign: LtoCampaign): Boolean {
        return System.currentTimeMillis() - activationStore.getCompleteTime(campaign.offerName) >
                campaign.ltoContext.activationDelay
    }

    /**
     * A missing bound is treated as open; both present bounds must hold.
     */
    private fun isVersionInRange(limit: VersionLimit, checker: VersionChecker): Boolean {
        val satisfiesFrom = limit.versionFrom?.let {
            checker.isVersionAtLeast(it)
        } ?: true
        val satisfiesTo = limit.versionTo?.let {
            checker.isVersionAtMost(it)
        } ?: true
        return satisfiesFrom && satisfiesTo
    }

    private fun isWithinActivationPeriod(campaign: LtoCampaign): Boolean {
        val period = campaign.ltoContext.periodLimit ?: return true
        val currentTime = System.currentTimeMillis()
        // Both bounds are exclusive, so a launch at exactly the start or end millisecond is
        // rejected.
        return !(currentTime <= period.getStartTimeMillis() || currentTime >= period.getEndTimeMillis())
    }

    private fun isUnderPeriodActivationLimit(campaign: LtoCampaign): Boolean {
        val limit = campaign.ltoContext.periodLimit ?: return true
        val perPeriodLimit = limit.activationLimit ?: return true
        val lastActivation = activationStore.getActivateTime(campaign.offerName)
        // An activation before the period start belongs to an earlier period, so its counter is
        // ignored here and cleared by resetPeriodCounterIfStale before launch.
        if (lastActivation < limit.getStartTimeMillis()) return true
        return activationStore.getPeriodCounter(campaign.offerName) < perPeriodLimit
    }

    private fun isAppVersionAllowed(campaign: LtoCampaign, checker: VersionChecker): Boolean {
        val versionLimit = campaign.ltoContext.appVersionLimit ?: return true
        return isVersionInRange(versionLimit, checker)
    }

    private fun isUnderActivationLimit(campaign: LtoCampaign): Boolean {
        val limit = campaign.ltoContext.activationLimit ?: return true
        // Lifetime counter, independent of any period.
        return activationStore.getCounter(campaign.offerName) < limit
    }

    fun isCampaignActive(campaignName: String): Boolean {
        return activeCampaigns.any { it.campaignName == campaignName }
    }

    fun isSpotHeldBy(campaignName: String, spot: String): Boolean {
        val campaign = activeCampaigns.firstOrNull { it.campaignName == campaignName } ?: return false
        return campaign.spot == spot
    }

    /**
     * The checks run in a fixed order, and the first failure logs its reason and returns false;
     * stored counters and the active list change only after every check passes.
     */
    fun tryLaunch(campaign: LtoCampaign): Boolean {
        Logger2.log("LTO launch check.")
        val spot = findFreeSpot(campaign)
        if (spot == null) {
            Logger2.log("LTO launch canceled: no available spots.")
            return false
        }
        if (hasActiveTag(campaign.ltoContext.tag.name)) {
            Logger2.log("LTO launch canceled: has active offer same type:${campaign.ltoContext.tag.name}")
            return false
        }
        if (!isWithinTimeLimits(campaign)) {
            Logger2.log("LTO launch canceled: invalid lto launch time.")
            return false
        }
        if (!isUnderActivationLimit(campaign)) {
            Logger2.log("LTO launch canceled: on activation limit.")
            return false
        }
        if (!isAppVersionAllowed(campaign, createVersionChecker())) {
            Logger2.log("LTO launch canceled: on app version limits. current=${createVersionChecker()}")
            return false
        }
        if (!isCooldownElapsed(campaign)) {
            Logger2.log("LTO launch canceled: on activation interval.")
            return false
        }
        if (!isWithinActivationPeriod(campaign)) {
            // Safe to unwrap because isWithinActivationPeriod returns true when periodLimit is
            // null, so reaching this line means it is set.
            val limit = campaign.ltoContext.periodLimit!!
            Logger2.log("LTO launch canceled: outside activation period. (${dateFormat.format(limit.getStartTimeMillis())} - ${dateFormat.format(limit.getEndTimeMillis())})")
            return false
        }

        if (!isUnderPeriodActivationLimit(campaign)) {
            Logger2.log("LTO launch canceled: on activations limit per period.")
            return false
        }
        // Must run before startCampaign, because setActivateTime there overwrites the last
        // activation time this reset inspects.
        resetPeriodCounterIfStale(campaign)
        startCampaign(campaign, spot)
        return true
    }

    fun revalidate() {
        refreshCampaigns()
        // Version limits are re-checked only when sessionCount.isOneCount() holds; otherwise only
        // the refresh runs.
        if (sessionCounter.sessionCount.isOneCount()) {
            expireMatching {
                val versionLimit = it.campaign?.ltoContext?.appVersionLimit
                versionLimit != null && !isVersionInRange(versionLimit, createVersionChecker())
            }
        }
    }


    /**
     * Ends promo offers whose destination app has this package name.
     */
    fun removeByPackage(packageName: String) {
        expireMatching {
            val promo = it.campaign as? LtoPromoCampaign
            val app = promo?.destination as? PromoApp
            app != null && app.packageName == packageName
        }
    }

    fun onProductPurchased(productId: String) {
        expireMatching { campaignInfo ->
            val campaign = campaignInfo.campaign
            // A missing ltoContext or flag defaults to stopping; since && binds tighter than ||,
            // the purchase-limit check alone also ends the offer.
            val stopOnProduct = campaign?.ltoContext?.stopOnProductPurchase ?: true
            purchaseLimitFilter(campaignInfo) || stopOnProduct && campaign != null && getProductIdList(campaign).contains(productId)
        }
    }

    fun reload() {
        refreshCampaigns()
    }

    /**
     * Only preloads the creative's image or page; other creative types and campaigns without one
     * do nothing.
     */
    fun showCreative(campaign: LtoCampaign) {
        val creative = getCampaignCreative(campaign) ?: return
        if (creative is ImageCreative) {
            context.preloadImage(creative.portrait)
        } else if (creative is PlayableCreative) {
            context.preloadWebPage(creative.url)
        }
    }

    fun getCampaignBySpot(spot: String): Campaign? {
        // Returns null when no active offer holds this spot.
        return activeCampaigns.firstOrNull { it.spot == spot }?.campaign as Campaign?
    }

    fun release() {
        // A null token removes every pending expiry callback, so no offer ends by timer until
        // scheduleExpiry runs again.
        handler.removeCallbacksAndMessages(null)
    }

    private fun markFinished(campaign: LtoInfo) {
        // Caps at the scheduled end so a late removal still records the real end: end 10_000 and
        // now 25_000 store 10_000, and the cooldown counts from there.
        val completionTime = minOf(System.currentTimeMillis(), campaign.endTimeMillis)
        activationStore.setCompleteTime(campaign.campaignName, completionTime)
        finishedSubject.onNext(campaign)
    }

    private fun refreshCampaigns() {
        // Rebuilds activeCampaigns from the cache, dropping any offer that has ended or no longer
        // fits the current state.
        val snapshot = infoStorage.getActiveOffers()

        // An offer is dropped as soon as any of these matches it.
        val predicates : List<(LtoInfo) -> Boolean> = listOf(
            { it.endTimeMillis < System.currentTimeMillis() },
            subscriptionFilter,
            inAppFilter,
            authorizationFilter,
            purchaseLimitFilter,
            {
                val campaign = it.campaign as? Campaign
                // Promo campaigns are dropped when isNotInstalledPromo returns false for them.
                campaign != null && !campaign.isNotInstalledPromo(context)
            }
        )
        val purged = snapshot.filter { info ->
            predicates.any { it(info) }
        }
        // Set difference by equality, so every offer not matched by a predicate stays.
        val active = snapshot - purged

        activeCampaigns.clear()
        activeCampaigns.addAll(active)
        campaignsSubject.onNext(activeCampaigns)

        // Each remaining offer gets a fresh timer; scheduleExpiry first clears any older one for
        // the same name.
        activeCampaigns.forEach { scheduleExpiry(it) }

        // Purged offers get completion times and the cache is rewritten only when something was
        // actually dropped.
        if (purged.isNotEmpty()) {
            purged.forEach(::markFinished)
            persistAndPublish(activeCampaigns)
        }
    }

    /**
     * Campaign types other than the three listed have no creative.
     */
    private fun getCampaignCreative(campaign: LtoCampaign): Creative? = when (campaign) {
        is LtoInAppCampaign -> campaign.creative
        is LtoSubscriptionCampaign -> campaign.creative
        is LtoPromoCampaign -> campaign.creative
        else -> null
    }

    private fun scheduleExpiry(info: LtoInfo) {
        handler.removeCallbacksAndMessages(info.campaignName)
        // An end time already past gives a negative delay, which the Handler treats as due at
        // once.
        val expiryIn = info.endTimeMillis - System.currentTimeMillis()
        handler.postDelayed(expiryIn, info.campaignName) {
            removeCampaign(info)
        }
    }

    /**
     * The lifetime counter and activation time are stored first; the spot's default image comes
     * from the content item whose name matches the spot.
     */
    private fun startCampaign(campaign: LtoCampaign, spot: Spot) {
        val launchTime = System.currentTimeMillis()
        activationStore.incrementCounter(campaign.offerName)
        activationStore.setActivateTime(campaign.offerName, launchTime)
        val defContentItem = defaultContentItems.find { it.name == spot.name }
        val contentFileName = defContentItem?.filename

        val info = LtoInfo(
            campaignName = campaign.offerName,
            spot = spot.name,
            defaultSpotImage = contentFileName,
            startTimeMillis = launchTime,
            campaign = campaign,
            offerEndTime = computeEndTime(campaign, launchTime)
        )

        activeCampaigns.add(info)
        scheduleExpiry(info)
        campaignsSubject.onNext(activeCampaigns)
        persistAndPublish(activeCampaigns)
    }

    /**
     * Takes the earliest of duration, forced finish and a force-stopping period end: launch
     * 1_000_000 with duration 600_000 gives 1_600_000, and a forced finish of 1_200 seconds lowers
     * it to 1_200_000.
     */
    private fun computeEndTime(campaign: LtoCampaign, launchTime: Long): Long {
        var endTime = launchTime + campaign.ltoContext.duration

        campaign.ltoContext.forcedFinishTimeSec?.times(1000L)?.let { forcedEnd ->
            endTime = minOf(endTime, forcedEnd)
        }
        campaign.ltoContext.periodLimit?.takeIf { it.forceStop }?.let { period ->
            endTime = minOf(endTime, period.getEndTimeMillis())
        }
        return endTime
    }

    private fun resetPeriodCounterIfStale(campaign: LtoCampaign) {
        val period = campaign.ltoContext.periodLimit ?: return
        val lastActivation = activationStore.getActivateTime(campaign.offerName)
        // A zero activation time is skipped, so only a previous activation from an earlier period
        // clears the counter.
        if (lastActivation > 0 && lastActivation < period.getStartTimeMillis()) {
            activationStore.resetPeriodCounter(campaign.offerName)
        }
    }

    private fun expireMatching(filter: (LtoInfo) -> Boolean) {
        // filter returns a separate list first, so removeCampaign can mutate activeCampaigns while
        // this runs.
        val toRemove = activeCampaigns.filter(filter)
        toRemove.forEach(::removeCampaign)
    }

    private fun removeCampaign(info: LtoInfo) {
        // Removes all entries with the name; when nothing was removed, as with a late timer for an
        // offer already ended, nothing is emitted, saved or marked.
        if (activeCampaigns.removeAll { it.campaignName == info.campaignName }) {
            Logger2.log("LTO completed: ${info.campaignName}")
            campaignsSubject.onNext(activeCampaigns)
            persistAndPublish(activeCampaigns)
            markFinished(info)
        }
    }

    private fun findFreeSpot(campaign: LtoCampaign): Spot? {
        val occupiedSpots = activeCampaigns.map { it.spot }
        val free = availableSpots - occupiedSpots
        // Follows the campaign's own spot order and takes the first that is both allowed and
        // unoccupied.
        return campaign.ltoContext.spots.firstOrNull { free.contains(it.name) }
    }

    private fun createVersionChecker(): VersionChecker {
        val current = context.versionName
        return VersionChecker(current)
    }

    /**
     * Compares in seconds with exclusive bounds; the forced finish time also serves as a launch
     * deadline.
     */
    private fun isWithinTimeLimits(campaign: LtoCampaign): Boolean {
        val now = getCurrentUnixTime()
        val from = campaign.ltoContext.startTimeLimitSec
        val to = campaign.ltoContext.endTimeLimitSec
        val force = campaign.ltoContext.forcedFinishTimeSec

        val inFrom = from?.let { now > it } ?: true
        val inTo = to?.let { now < it } ?: true
        val inForce = force?.let { now < it } ?: true

        return inFrom && inTo && inForce
    }

    /**
     * Вернет идентификаторы продуктов для LtoInApp и LtoSubscription.
     */
    private fun getProductIdList(campaign: LtoCampaign): List<String> = when (campaign) {
        is LtoInAppCampaign -> campaign.products.map { it.productId }
        is LtoSubscriptionCampaign -> campaign.products.map { it.productId }
        else -> emptyList()
    }

    /**
     * Enforces at most one active offer per tag name.
     */
    private fun hasActiveTag(tagName: String): Boolean = activeCampaigns.any { it.campaign?.ltoContext?.tag?.name == tagName }

    /**
     * Saves the list on the io scheduler so the caller is not blocked; the outcome is not awaited.
     */
    private fun persistAndPublish(list: List<LtoInfo>) {
        Completable.fromAction { infoStorage.saveActiveOffers(list) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe()
    }
}
