package app.requests

import org.json.JSONObject

/**
 * Posts the given body to the sharings endpoint
 */
internal class SharingPostAction(private val owner: EventSender, private val postBody: JSONObject) {
    suspend fun execute() {
        // Reads sharingsUrl at call time, and the response is ignored.
        owner.networkController.sendRequest(owner.sharingsUrl, postBody.toString())
    }

}
