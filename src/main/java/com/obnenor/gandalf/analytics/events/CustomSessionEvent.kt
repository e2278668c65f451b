package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import k7.c_2
import app.campaign.util.DeviceUtils

@Keep
data class CustomSessionEvent(
    @c_2("event_name")
    val eventName: String,
    @c_2("session_id")
    val sessionId: String,
    @c_2("custom_params")
    val params: Map<String, Any>? = null,
    @c_2("timestamp")
    val timestamp: Long = DeviceUtils.getCurrentUnixTime(),
) {
    /**
     * Event names for the start and stop of a session, meant as eventName values.
     */
    companion object {
        const val EVENT_SESSION_START = "sessionStart"
        const val EVENT_SESSION_STOP = "sessionStop"
    }
}
