package com.obnenor.gandalf.model.config

enum class InAppStatus(val stringValue: String) {

    NEVER_PURCHASED("never_purchased"),
    PURCHASED("purchased");

    companion object {

        /**
         * Matching ignores case; unknown values fall back to NEVER_PURCHASED.
         */
        fun fromValue(value: String) = values().firstOrNull { it.stringValue.equals(value, true) } ?: NEVER_PURCHASED
    }
}
