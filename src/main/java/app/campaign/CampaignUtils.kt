/*
 * Extension helpers for campaign selection. They hold the positioning arithmetic that decides
 * whether an event count or session number hits a trigger position. They also cover
 * impression-source choice, the promo install check, impression and click caps, interstitial-only
 * limit lookups and event-parameter matching.
 */
package app.campaign

import android.content.Context
import com.obnenor.gandalf.model.Campaign
import com.obnenor.gandalf.model.CampaignType
import com.obnenor.gandalf.model.Event
import com.obnenor.gandalf.model.ImpressionSource
import com.obnenor.gandalf.model.Limits
import com.obnenor.gandalf.model.LtoCampaign
import com.obnenor.gandalf.model.LtoInAppCampaign
import com.obnenor.gandalf.model.Positioning
import com.obnenor.gandalf.model.PromoApp
import com.obnenor.gandalf.model.PromoCampaign
import com.obnenor.gandalf.model.Trigger
import com.obnenor.gandalf.model.campaignBySourceKey
import com.obnenor.gandalf.model.internal.match
import app.counter.EventCounter
import app.counter.EventCounterType
import app.counter.ImpressionCounter
import app.counter.ImpressionCounterType
import app.campaign.util.isPackageInstalled

fun Event.getPositioning(counterType: EventCounterType): Positioning? {
    return when (counterType) {
        EventCounterType.GLOBAL -> globalPositioning
        EventCounterType.SESSION -> sessionPositioning
        EventCounterType.VERSION -> versionPositioning
    }
}

/**
 * Fixed positions are checked first and win even past endPosition. Without a period only fixed
 * positions match, and a period of 0 matches only the start. Example: period 3 with no start
 * matches 3, 6, 9; start 2 with period 3 and end 7 matches 2 and 5 but not 8.
 */
fun Positioning.matchesPositioning(value: Int): Boolean {
    if (fixedPositions?.contains(value) == true) {
        return true
    }
    endPosition?.let { if (value > it) return false }
    val step = period ?: return false
    // Without a start position the sequence starts at the period itself
    val start = startPosition ?: step
    return value == start || (value > start && step != 0 && (value - start) % step == 0)
}

/**
 * A counter type with no positioning on the event never matches.
 */
fun EventCounter.isPositionReached(event: Event, counter: EventCounterType): Boolean {
    val count = getCount(event.id, counter)
    return event.getPositioning(counter)?.matchesPositioning(count) ?: false
}

/**
 * Both the session number and this event's count within the session must hit their positions. A
 * missing eventInSession yields false.
 */
fun EventCounter.isSessionPositionReached(event: Event, sessionNumber: Int): Boolean {
    val sessionMatched = event.eventInSession?.session?.matchesPositioning(sessionNumber) ?: false
    val count = getCount(event.id, EventCounterType.SESSION)
    val eventMatched = event.eventInSession?.event?.matchesPositioning(count) ?: false
    return sessionMatched && eventMatched
}

fun LtoCampaign.findTrigger(eventId: String): Trigger? =
        ltoContext.triggers.firstOrNull { it.id == eventId }

/**
 * LtoInAppCampaign uses its spot names in place of info.placements. The source is PLACEMENT only
 * when the event is among them.
 */
fun Campaign.getImpressionSource(event: String): ImpressionSource {
    val placements = (this as? LtoInAppCampaign)?.ltoContext?.spots?.map { it.name }
            ?: info.placements
    return ImpressionSource(event,  if (placements.contains(event)) ImpressionSource.SourceType.PLACEMENT else ImpressionSource.SourceType.EVENT)
}

fun Campaign.isBanner() = type == CampaignType.BANNER

/**
 * True for non-promo campaigns and promos whose destination is not an app. App promos pass only
 * while the package is not installed.
 */
fun Campaign.isNotInstalledPromo(context: Context): Boolean {
    if (this is PromoCampaign) {
        (destination as? PromoApp)?.let {
            return !context.isPackageInstalled(it.packageName)
        }

    }
    return true
}

/**
 * Either the global or the session cap alone is enough to block; a null cap is skipped.
 */
fun Campaign.isImpressionLimitReached(counter: ImpressionCounter, type: ImpressionSource.SourceType): Boolean {

    val campaignKey = campaignBySourceKey(type)
    info.impressionLimit.global?.run {
        if (counter.getCount(campaignKey, ImpressionCounterType.GLOBAL) >= this)
            return true
    }
    info.impressionLimit.session?.run {
        if (counter.getCount(campaignKey, ImpressionCounterType.SESSION) >= this)
            return true
    }
    return false
}

/**
 * A null clickLimit never blocks. Example: 5 clicks with a limit of 5 counts as reached.
 */
fun Campaign.isClickLimitReached(clicks: Int): Boolean {
    return info.clickLimit?.let { clicks >= it } ?: false
}

/**
 * These three lookups give limits only for INTERSTITIAL; null for other types means no cap.
 */
fun Limits.getInterstitialInterval(type: CampaignType): Double? =
        when(type) {
            CampaignType.INTERSTITIAL -> interstitialInterval
            else -> null
        }

fun Limits.getRewardedInterstitialInterval(type: CampaignType): Double? =
        when(type) {
            CampaignType.INTERSTITIAL -> rewardedInterstitialInterval
            else -> null
        }

fun Limits.getInterstitialsPerSession(type: CampaignType): Int? =
        when(type) {
            CampaignType.INTERSTITIAL -> interstitialsPerSession
            else -> null
        }

/**
 * No conditions means any parameters match. Conditions with null or empty parameters fail.
 * Otherwise every condition must match.
 */
fun Event.paramsMatch(eventParams: Map<String, Any>?): Boolean {
    val conditions = params
    if (conditions.isNullOrEmpty()) {
        return true
    }
    if (eventParams.isNullOrEmpty()) {
        return false
    }
    return conditions.all { it.match(eventParams) }
}
