/*
 * Tests whether a campaign's authorization target matches the user's AuthorizationStatus; Gson
 * reads the three named values from their JSON strings.
 */
package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.config.AuthorizationStatus
import com.google.gson.annotations.SerializedName
import common.Logger2

enum class CampaignAuthorizationStatus {
    @SerializedName(value = "all_users") ALL_USERS,
    @SerializedName(value = "unauthorized") UNAUTHORIZED,
    @SerializedName(value = "authorized") AUTHORIZED,
    UNSUPPORTED;

    /**
     * ALL_USERS matches any status. UNSUPPORTED logs an error and matches none, so
     * UNSUPPORTED.isCorresponded(AUTHORIZED) is false.
     */
    fun isCorresponded(status: AuthorizationStatus) = when (this) {
        ALL_USERS -> true
        AUTHORIZED -> status == AuthorizationStatus.AUTHORIZED
        UNAUTHORIZED -> status == AuthorizationStatus.UNAUTHORIZED
        UNSUPPORTED -> {
            Logger2.logError("Illegal campaign authorization status.")
            false
        }
    }
}
