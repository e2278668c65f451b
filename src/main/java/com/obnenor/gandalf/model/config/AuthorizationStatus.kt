package com.obnenor.gandalf.model.config

enum class AuthorizationStatus(val stringValue: String) {

    UNKNOWN("unknown"),
    AUTHORIZED("authorized"),
    UNAUTHORIZED("unauthorized");

    companion object {

        /**
         * Matching ignores case; unknown values fall back to UNKNOWN.
         */
        fun fromValue(value: String) = values().firstOrNull { it.stringValue.equals(value, true) } ?: UNKNOWN
    }
}
