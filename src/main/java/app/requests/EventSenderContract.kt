package app.requests

import org.json.JSONObject

/**
 * Sends an ad's events: to the ad server directly, or through the core script.
 */
internal interface EventSenderContract {
    fun setCompletionUrl(url: String)
    fun setViewingsUrl(url: String)
    fun setSharingsUrl(url: String)
    suspend fun sendCompletionRequest(uid: String, rewardToken: String, token: String, viewingId: String): RequestResult
    fun sendSeltaNexVisitEvent(url: String, errorDescription: String)
    fun sendDurationUpdate(token: String, viewingId: String, seconds: String)
    fun sendSeltaNexTimeSpent(viewingId: String, jsonData: JSONObject)
    fun sendPixelTrackingEvents(event: String)
}
