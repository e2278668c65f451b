/*
 * Extension functions on AnalyticsTracker that build named AnalyticEvent objects, attach string or
 * long parameters, and pass each one to trackAnalyticEvent. Every log function routes through
 * createEvent, so an event is filled by its block before it is tracked.
 */
package analytics

import com.obnenor.colorbook.common.campaigns.CampaignEvent

/**
 * The block runs on the new event before trackAnalyticEvent, so parameters set inside it are
 * present when the event is tracked; a null block tracks the event with no parameters added here.
 */
fun AnalyticsTracker.createEvent(name: String, block: (AnalyticEvent.() -> Unit)? = null) {
    AnalyticEvent(name).apply {
        block?.invoke(this)
        trackAnalyticEvent(this)
    }
}

fun AnalyticsTracker.logArtClose(state: ArtworkShareStatus) {
    createEvent("art_close") {
        // The enum's value string is sent, not the enum itself.
        putString("state", state.value)
    }
}

fun AnalyticsTracker.logArtOpen(
    id: String, type: ArtworkAccessType, state: ArtworkProgressStatus, category: String
) {
    createEvent("art_open") {
        putString("type", type.value)
        putString("state", state.value)
        putString("pic_id", id)
        putString("category", category)
    }
}

fun AnalyticsTracker.logArtCompleted(id: String, type: ArtworkAccessType, category: String) {
    createEvent("art_completed") {
        putString("type", type.value)
        putString("pic_id", id)
        putString("category", category)
    }
}

fun AnalyticsTracker.logBoosterUsed(type: FillMode) {
    createEvent("booster_used") { putString("booster_type", type.value) }
}

fun AnalyticsTracker.logAppLaunch(awayTime: Long) {
    createEvent("app_launch") {
        // awayTime is the only parameter here stored as a long; all the others are strings.
        putLong("away_time", awayTime)
    }
}

fun AnalyticsTracker.logRewardedVideoRequest(event: CampaignEvent) {
    createEvent("rewarded_video_request") {
        putString("source", event.analyticsName)
    }
}

fun AnalyticsTracker.logRewardedWatched(source: CampaignEvent) {
    createEvent("rewarded_watched") {
        putString("source", source.analyticsName)
    }
}

fun AnalyticsTracker.logAnimation(animationState: OnboardingStep) {
    createEvent("animation") {
        putString("state", animationState.value)
    }
}
