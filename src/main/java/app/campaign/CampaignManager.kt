/*
 * Picks the campaign to show for an event. getImpression records the event and searches the
 * configured campaigns, then defaultCampaigns. If both fail, it uses an LTO campaign holding a
 * spot named after the event. The chosen campaign loses its already-bought non-consumable nested
 * products, is wrapped in a CampaignImpression and passed to the impression tracker. Each search
 * takes the first campaign, in list order, that passes an ordered chain of checks: referrer,
 * placement, LTO spot, purchases, per-campaign limits, status filters, frequency limits, then
 * triggers. Limits and the status fields are read on every search, so set them before asking for
 * an impression.
 */
package app.campaign

import android.content.Context
import com.obnenor.gandalf.core.lto.LtoManager
import com.obnenor.gandalf.model.BaseInAppCampaign
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignImpression
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Event
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.ProductType
import com.obnenor.gandalf.model.UnsupportedCampaign
import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.obnenor.gandalf.model.config.InAppStatus
import com.obnenor.gandalf.model.config.SubscriptionState
import com.obnenor.gandalf.model.internal.isCorresponds
import app.splash.secondsToMillis
import app.counter.ClickCounterType
import app.counter.EventCounter
import app.counter.EventCounterType
import app.counter.ImpressionCounterType
import common.Logger2 as Logger
import app.session.ForegroundTracker

/**
 * Campaign manager is responsible for choose best campaign in response to event based on limits and other conditions
 */

internal class CampaignManager(private val context: Context,
                    private val tracker: ImpressionManager,
                    private val ltoCampaignManager: LtoManager,
                    private val storage: KeyValueStorage,
                    private val sessionTracker: ForegroundTracker) {

    // Null until campaigns are set
    var campaigns: List<Campaign>? = null

    /**
     * Only searched when no configured campaign matches. While campaigns is non-null, a default
     * campaign can be picked only by placement or by an LTO spot it already holds.
     */
    var defaultCampaigns: List<Campaign> = emptyList()

    /**
     * The setter also passes sessionsInterval, given in seconds, to the foreground tracker as its
     * background threshold in milliseconds. A null interval leaves the tracker's earlier threshold
     * in place.
     */
    var limits: Limits = Limits.empty()
        set(value) {
            field = value
            value.sessionsInterval?.let {
                sessionTracker.setBackgroundThresholdMs(it.secondsToMillis())
            }
        }

    /**
     * These three states are matched against each campaign's own filters. The defaults apply until
     * the caller sets real values.
     */
    var inAppStatus: InAppStatus = InAppStatus.NEVER_PURCHASED
    var subscriptionState: SubscriptionState = SubscriptionState.INACTIVE
    var authorizationStatus: AuthorizationStatus = AuthorizationStatus.UNKNOWN
    /**
     * Read once at construction, so a referrer stored later is not seen by this instance.
     */
    val referrer: String = storage.getStoredReferrer()

    /**
     * Returns null for a null list. find stops at the first campaign whose block returns true, so
     * list order is priority. The LTO branch can launch a campaign and show its creative even when
     * it returns false and the search moves on.
     */
    private fun findSuitableCampaign(activeCampaigns: List<Campaign>?, event: String, eventParams: Map<String, Any>?, isDefault: Boolean): Campaign? {

        return activeCampaigns?.find { campaign ->
            if (campaign is UnsupportedCampaign) {
                return@find false
            }

            Logger.log("Check campaign: \"${campaign.name}\"")

            if (!campaign.info.referrerLimits.isCorresponds(referrer)) {
                Logger.log("Suitable: FALSE - restricted by referrer (=$referrer)")
                return@find false
            }

            val availableByProductLimits = campaign.info.purchaseLimits.isCorresponds(tracker.allProducts)
            // A placement match decides at once. Non-banners always pass; banners pass only when
            // the purchase limits fit the owned products.
            if (campaign.info.placements.contains(event)) {
                Logger.log(if (!campaign.isBanner() || availableByProductLimits) "Suitable: TRUE - on placement."
                            else "Suitable: FALSE - restricted by purchased products.")
                // A placement match skips the limit checks below
                return@find !campaign.isBanner() || availableByProductLimits
            }

            // An LTO campaign that already holds the spot for this event wins without any limit or
            // status checks.
            if ((campaign is LtoCampaign) && ltoCampaignManager.isSpotHeldBy(campaign.name, event)) {
                Logger.log("Suitable: TRUE - on LTO spot.")
                return@find true
            }

            if (!availableByProductLimits) {
                Logger.log("Suitable: FALSE - restricted by purchased products.")
                return@find false
            }

            // Reached in the default search only after the placement and spot checks. When
            // campaigns is null, defaults run through the full chain below instead.
            if (isDefault && !isCampaignsNotSet()) {
                Logger.log("Suitable: FALSE - checked only by placement.")
                return@find false
            }

            // Per-campaign global and session impression caps, counted under the EVENT source
            // type.
            if (campaign.isImpressionLimitReached(tracker.sourceKeyCounter, ImpressionSource.SourceType.EVENT)) {
                Logger.log("Suitable: FALSE - campaign impressions limits reached.")
                return@find false
            }

            if (campaign.isClickLimitReached(tracker.getClickCount(campaign.name, ClickCounterType.GLOBAL))) {
                Logger.log("Suitable: FALSE - campaign click limits reached.")
                return@find false
            }

            if (!campaign.isNotInstalledPromo(context)) {
                Logger.log("Suitable: FALSE - is not relevant.")
                return@find false
            }

            if (!campaign.info.subscriptionStatus.isCorresponded(subscriptionState)) {
                Logger.log("Suitable: FALSE - on subscription status.")
                return@find false
            }

            if (!campaign.info.inAppStatus.isCorresponded(inAppStatus)) {
                Logger.log("Suitable: FALSE - on inApp status.")
                return@find false
            }

            if (!campaign.info.authorizationStatus.isCorresponded(authorizationStatus)) {
                Logger.log("Suitable: FALSE - on authorization status.")
                return@find false
            }

            // Global interval and per-session cap first, then the interstitial-only interval,
            // rewarded-video gap and per-session cap.
            if (!isGlobalAllowed() || !isTypeAllowed(campaign.type)) {
                Logger.log("Suitable: FALSE - impression limits exceeded.")
                return@find false
            }

            // An inactive LTO campaign must first be triggered by this event and then launched. If
            // its trigger has showOnStart, the campaign becomes the impression. Otherwise
            // ltoCampaignManager shows the creative itself and the search continues; a missing
            // trigger counts as not showOnStart.
            if ((campaign is LtoCampaign) && !ltoCampaignManager.isCampaignActive(campaign.name)) {
                if (!isLtoTriggered(campaign, tracker.eventCounter, event, eventParams)) {
                    Logger.log("Suitable: FALSE - on lto trigger.")
                    return@find false
                }

                if (ltoCampaignManager.tryLaunch(campaign)) {
                    Logger.log("Suitable: TRUE - lto launched.")

                    val showOnStart = campaign.findTrigger(event)?.showOnStart ?: false
                    if (!showOnStart) {
                        ltoCampaignManager.showCreative(campaign)
                    }
                    return@find showOnStart
                }

                Logger.log("Suitable: FALSE - lto can't be launched.")
                return@find false
            }

            // Ordinary campaigns, and LTO campaigns already active, are matched against
            // info.events.
            return@find if (isEventMatched(campaign, tracker.eventCounter, event, eventParams)) {
                Logger.log("Suitable: TRUE - on event.")
                        true
            } else {
                Logger.log("Suitable: FALSE - on event.")
                        false
            }
        }
    }

    /**
     * Changes nestedCampaigns on the campaign object itself, so the filtering sticks to the
     * instance held in the list. Example: an owned NON_CONSUMABLE product is dropped, while an
     * owned consumable is kept.
     */
    private fun filterNestedCampaigns(campaign: Campaign): Campaign {
        if (campaign is BaseInAppCampaign) {
            campaign.nestedCampaigns = campaign.nestedCampaigns.filter {
                !(it.type == ProductType.NON_CONSUMABLE && tracker.allProducts.contains(it.productId))
            }
        }
        return campaign
    }

    fun getImpression(event: String, eventParams: Map<String, Any>?): CampaignImpression? {
        Logger.log("Searching campaign for event: \"$event\"")

        // Called before any search, so whatever counts it updates are already visible to the
        // trigger checks.
        tracker.recordEvent(event)

        var campaign = findSuitableCampaign(campaigns, event, eventParams, false)
        // Also true when the campaign comes from the LTO spot fallback below.
        val isDefaultContext = campaign == null
        if (campaign == null) {
            Logger.log("Searching in default context")
            campaign = findSuitableCampaign(defaultCampaigns, event, eventParams, true)
        }
        if (campaign == null) {
            // Try find campaign in available spot
            campaign = if (ltoCampaignManager.availableSpots.contains(event)) {
                ltoCampaignManager.getCampaignBySpot(event)
            }
            else {
                null
            }
        }
        // Event parameters are turned into strings with toString. When nothing is found, null is
        // returned and no impression is recorded.
        return (if (campaign == null) null else filterNestedCampaigns(campaign))
                ?.let { CampaignImpression(
                   campaign = it,
                   source = it.getImpressionSource(event),
                   childCampaigns = it.childCampaigns,
                   isDefaultCampaign = isDefaultContext,
                   parameters = eventParams?.mapValues { it.value.toString() })}
                ?.apply { tracker.putImpression(this) }
    }

    private fun isCampaignsNotSet() = campaigns == null

    /**
     * A null limit means no cap. Example: limit 3 with 3 EVENT impressions this session counts as
     * reached.
     */
    private fun isImpressionLimitReached(limit: Int?, type: ImpressionSource.SourceType): Boolean {
        if (limit == null) {
            return false
        }
        return tracker.getSourceTypeCount(type, ImpressionCounterType.SESSION) >= limit
    }

    /**
     * Counts session impressions under the campaign type's raw value; a null limit means no cap.
     */
    private fun isSessionLimitReached(limit: Int?, value: String): Boolean {
        if (limit == null) {
            return false
        }
        return tracker.getImpressionCount(value, ImpressionCounterType.SESSION) >= limit
    }

    /**
     * The elapsed time must strictly exceed the interval, and a null interval always passes. A
     * start time of 0 passes for any realistic interval.
     */
    private fun isIntervalElapsed(interval: Double?, from: Long): Boolean =
        interval?.let {
            System.currentTimeMillis() - from > interval.secondsToMillis()
        } ?: true

    /**
     * Only the first event entry with a matching id is used. Any of the four position checks
     * suffices, but the event parameters must also match.
     */
    private fun matchesEventTriggers(counter: EventCounter, events: List<Event>, event: String, eventParams: Map<String, Any>?): Boolean =
            events.firstOrNull { it.id == event }?.let { eventTrigger ->
                (counter.isPositionReached(eventTrigger, EventCounterType.GLOBAL) ||
                 counter.isPositionReached(eventTrigger, EventCounterType.VERSION) ||
                 counter.isPositionReached(eventTrigger, EventCounterType.SESSION) ||
                 counter.isSessionPositionReached(eventTrigger, storage.getSessionNumber())) &&
                        eventTrigger.paramsMatch(eventParams) } ?: false

    private fun isGlobalAllowed(): Boolean {
        val intervalElapsed = isIntervalElapsed(limits.globalInterval,
                tracker.getLastImpressionTime())

        val impressionLimitReached = isImpressionLimitReached(limits.impressionsPerSession, ImpressionSource.SourceType.EVENT)

        return intervalElapsed && !impressionLimitReached
    }

    /**
     * For interstitials this returns the last rewarded-video impression time, which the rewarded
     * interval is measured from. Other types get 0, and their interval is null anyway.
     */
    private fun getRewardedVideoCount(type: CampaignType): Long =
            when (type) {
                CampaignType.INTERSTITIAL -> tracker.getLastCampaignTime(CampaignType.REWARDED_VIDEO)
                else -> 0L
            }

    /**
     * For types other than INTERSTITIAL all three limits are null, so the result is always true.
     */
    private fun isTypeAllowed(type: CampaignType): Boolean {
        val intervalElapsed = isIntervalElapsed(limits.getInterstitialInterval(type),
                tracker.getLastImpressionTime(type))
        val maxReached = isSessionLimitReached(limits.getInterstitialsPerSession(type),
                type.rawValue)
        val rewardedElapsed = isIntervalElapsed(limits.getRewardedInterstitialInterval(type),
                getRewardedVideoCount(type))
        return intervalElapsed && rewardedElapsed && !maxReached
    }

    private fun isEventMatched(campaign: Campaign,
                               counter: EventCounter,
                               event: String,
                               eventParams: Map<String, Any>?) =
        matchesEventTriggers(counter, campaign.info.events, event, eventParams)

    private fun isLtoTriggered(campaign: LtoCampaign,
                               counter: EventCounter,
                               event: String,
                               eventParams: Map<String, Any>?) =
            matchesEventTriggers(counter, campaign.ltoContext.triggers, event, eventParams)
}
