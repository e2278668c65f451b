/*
 * Records a named event tied to a session id, with optional free-form params. Gson writes its keys
 * in snake_case, and the timestamp defaults to the current Unix time when the event is built.
 */
package com.obnenor.gandalf.analytics.events

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import app.campaign.util.getCurrentUnixTime

@Keep
data class CustomSessionEvent(
    @SerializedName("event_name")
    val eventName: String,
    @SerializedName("session_id")
    val sessionId: String,
    @SerializedName("custom_params")
    val params: Map<String, Any>? = null,
    @SerializedName("timestamp")
    val timestamp: Long = getCurrentUnixTime(),
) {
    companion object {
        const val EVENT_SESSION_START = "sessionStart"
        const val EVENT_SESSION_STOP = "sessionStop"
    }
}
