package app.requests

import app.network.HttpClient
import org.json.JSONObject

/**
 * Posts the given body to the sharings endpoint
 */
internal class SharingPostAction(private val owner: EventSender, private val postBody: JSONObject) {
    suspend fun execute() {
        // Reads sharingsUrl at call time, and the response is ignored.
        HttpClient.post(owner.networkController, owner.sharingsUrl, postBody.toString())
    }

}
