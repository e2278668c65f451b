/*
 * A Gson-serializable analytics record naming a native element, with optional string parameters
 * and a creation timestamp.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import app.campaign.util.getCurrentUnixTime
import com.google.gson.annotations.SerializedName

/**
 * Gson omits null fields by default, so parameters is usually absent from the JSON when left at
 * its null default.
 */
@Keep
data class InvalidNativeElementEvent(
    @field:SerializedName("name")
    val name: String,
    @field:SerializedName("parameters")
    val eventParams: List<String>? = null,
    @field:SerializedName("timestamp")
    val timestamp: Long = getCurrentUnixTime()
)
