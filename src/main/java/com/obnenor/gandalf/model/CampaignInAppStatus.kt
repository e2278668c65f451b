/*
 * Tests whether a campaign's purchase target matches the user's InAppStatus; Gson maps the three
 * named values from their JSON strings.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.config.InAppStatus
import com.google.gson.annotations.SerializedName
import common.Logger2

enum class CampaignInAppStatus {
    @SerializedName(value = "all_users") ALL_USERS,
    @SerializedName(value = "free_users") FREE_USERS,
    @SerializedName(value = "paying_users") PAYING_USERS,
    UNSUPPORTED;

    /**
     * FREE_USERS matches only NEVER_PURCHASED and PAYING_USERS only PURCHASED, while UNSUPPORTED
     * logs an error and returns false.
     */
    fun isCorresponded(status: InAppStatus) = when (this) {
        ALL_USERS -> true
        FREE_USERS -> status == InAppStatus.NEVER_PURCHASED
        PAYING_USERS -> status == InAppStatus.PURCHASED
        UNSUPPORTED -> {
            Logger2.logError("Illegal campaign inapp status.")
            false
        }
    }
}
