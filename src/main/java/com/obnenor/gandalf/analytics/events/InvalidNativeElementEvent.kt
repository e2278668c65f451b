package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.DeviceUtils
import k7.c_2

/**
 * eventParams defaults to null, not an empty list. Timestamp is taken at construction.
 */
@Keep
data class InvalidNativeElementEvent(
    @field:c_2("name")
    val name: String,
    @field:c_2("parameters")
    val eventParams: List<String>? = null,
    @field:c_2("timestamp")
    val timestamp: Long = DeviceUtils.getCurrentUnixTime()
)
