package analytics

import com.obnenor.colorbook.common.campaigns.CampaignEvent

/**
 * The block runs before trackAnalyticEvent, so every parameter it sets is sent with the event. A
 * null block sends the bare event name.
 */
fun AnalyticsTracker.createEvent(name: String, block: (AnalyticEvent.() -> Unit)? = null) {
    AnalyticEvent(name).apply {
        block?.invoke(this)
        trackAnalyticEvent(this)
    }
}

fun AnalyticsTracker.logArtClose(state: ArtworkShareStatus) {
    createEvent("art_close") {
        putString2("state", state.value)
    }
}

/**
 * Each call tracks one "art_open" event with four string parameters. The names match those used by
 * logArtCompleted.
 */
fun AnalyticsTracker.logArtOpen(
    id: String, type: ArtworkAccessType, state: ArtworkProgressStatus, category: String
) {
    createEvent("art_open") {
        putString2("type", type.value)
        putString2("state", state.value)
        putString2("pic_id", id)
        putString2("category", category)
    }
}

fun AnalyticsTracker.logArtCompleted(id: String, type: ArtworkAccessType, category: String) {
    createEvent("art_completed") {
        putString2("type", type.value)
        putString2("pic_id", id)
        putString2("category", category)
    }
}

fun AnalyticsTracker.logBoosterUsed(type: FillMode) {
    createEvent("booster_used") { putString2("booster_type", type.value) }
}

/**
 * awayTime is sent as a Long under "away_time". Its unit is whatever the caller passes.
 */
fun AnalyticsTracker.logAppLaunch(awayTime: Long) {
    createEvent("app_launch") {
        putLong2("away_time", awayTime)
    }
}

fun AnalyticsTracker.logRewardedVideoRequest(event: CampaignEvent) {
    createEvent("rewarded_video_request") {
        putString2("source", event.analyticsName)
    }
}

fun AnalyticsTracker.logRewardedWatched(source: CampaignEvent) {
    createEvent("rewarded_watched") {
        putString2("source", source.analyticsName)
    }
}

fun AnalyticsTracker.logAnimation(animationState: OnboardingStep) {
    createEvent("animation") {
        putString2("state", animationState.value)
    }
}
