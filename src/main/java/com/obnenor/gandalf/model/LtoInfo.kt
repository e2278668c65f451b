/*
 * Gson-mapped record of one offer shown in a spot. It derives its badge and end time from the
 * optional campaign context, falling back to the tag's values and then to defaults. Both getters
 * rebuild their result on each access, with no cached state.
 */
package com.obnenor.gandalf.model

import androidx.annotation.Keep
import com.obnenor.gandalf.model.internal.BadgeCreative
import com.google.gson.annotations.SerializedName

@Keep
data class LtoInfo(
    @SerializedName("campaign") val campaignName: String,
    @SerializedName("spot") val spot: String,
    @SerializedName("spotImage") internal val defaultSpotImage: String?,
    @SerializedName("startTime") val startTimeMillis: Long,
    @SerializedName("campaignInfo") internal val campaign: LtoCampaign?,
    @SerializedName("endTime") internal val offerEndTime: Long?
) {
    private val hasTimer: Boolean
        get() = campaign?.ltoContext?.tag?.isTimerHidden?.not() ?: true

    /**
     * Used as the label fallback when the badge has no labelText, and is "" when there is no
     * campaign or tag text.
     */
    private val textLabel: String
        get() = campaign?.ltoContext?.tag?.text ?: ""

    /**
     * Tag name, used as the badge tag fallback, or "" without a campaign.
     */
    private val type: String
        get() = campaign?.ltoContext?.tag?.name ?: ""

    /**
     * Badge values take priority over tag values. For hasTimer, the elvis binds tighter than !=,
     * so the timer is shown unless the badge's isTimerHidden is true, or, when that is null, the
     * tag's isTimerHidden is true.
     */
    val badgeCreative: BadgeCreative
        get() = BadgeCreative(
            tag = campaign?.ltoContext?.badge?.tag ?: type,
            title = campaign?.ltoContext?.badge?.title ?: "",
            labelText = campaign?.ltoContext?.badge?.labelText ?: textLabel,
            image = campaign?.ltoContext?.badge?.image,
            placeholder = defaultSpotImage,
            hasTimer = campaign?.ltoContext?.badge?.isTimerHidden ?: campaign?.ltoContext?.tag?.isTimerHidden != true,
            lastMinutesTimer = campaign?.ltoContext?.badge?.lastMinutesTimer,
            attributes = campaign?.ltoContext?.badge?.attributes ?: emptyMap()
        )


    /**
     * Uses offerEndTime when it is present. Otherwise it adds the duration to the start time, so
     * startTimeMillis 1000 with duration 500 gives 1500, and with no campaign the result is 1000.
     */
    val endTimeMillis: Long
        get() = offerEndTime ?: (startTimeMillis + (campaign?.ltoContext?.duration ?: 0L))
}
