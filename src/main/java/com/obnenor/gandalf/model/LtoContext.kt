/*
 * Holds a campaign's triggers, spots, tag, badge and timing rules. Its start, end and
 * forced-finish times are kept private and only exposed through getters that adjust them for the
 * campaign's timezone setting.
 */
package com.obnenor.gandalf.model

import app.campaign.util.timezoneOffset
import com.obnenor.gandalf.model.internal.ActivationPeriod

class LtoContext(
    val triggers: List<Trigger>,
    val spots: List<Spot>,
    val tag: LtoTag,
    val badge: BadgeCreativeInfo?,
    val duration: Long,
    private val startsAt: Long?,
    private val endsAt: Long?,
    val activationDelay: Long,
    val activationLimit: Int?,
    val appVersionLimit: VersionLimit?,
    private val finishAt: Long?,
    val timezone: Timezone?,
    val periodLimit: ActivationPeriod?,
    val stopOnProductPurchase: Boolean?
) {
    // Client-timezone timestamps are shifted by the device's timezone offset
    private fun getTimeByTimezone(timestamp: Long?): Long? = if (this.timezone == Timezone.CLIENT) {
        // A null timestamp stays null here because of the safe call.
        timestamp?.minus(timezoneOffset)
    } else {
        // Used for any timezone other than CLIENT, including null, so the stored value is returned
        // unchanged.
        timestamp
    }

    /**
     * Recomputed on every read, so a change in timezoneOffset shows up the next time this is read.
     */
    val startTimeLimitSec: Long?
        get() = getTimeByTimezone(startsAt)

    val endTimeLimitSec: Long?
        get() = getTimeByTimezone(endsAt)

    val forcedFinishTimeSec: Long?
        get() = getTimeByTimezone(finishAt)
}
