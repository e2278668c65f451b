package app.campaign

import com.obnenor.gandalf.model.CampaignImpression

/**
 * An impression with the time, in milliseconds, at which it was recorded.
 */
data class TimedImpression(
    val impression: CampaignImpression,
    val occurredAt: Long
)
