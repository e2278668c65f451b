package com.obnenor.gandalf.model

import com.obnenor.gandalf.model.config.AuthorizationStatus
import k7.c_2
import logging.Logger2

enum class CampaignAuthorizationStatus {
    @c_2(value = "all_users") ALL_USERS,
    @c_2(value = "unauthorized") UNAUTHORIZED,
    @c_2(value = "authorized") AUTHORIZED,
    /**
     * UNSUPPORTED has no serialized name; checking it against any status logs an error and returns
     * false.
     */
    UNSUPPORTED;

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
