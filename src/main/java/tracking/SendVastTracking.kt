package tracking

import com.draratix.android.sdk.utility.DraraTixLog
import network.HttpClient

internal class SendVastTracking(
    private val tracker: VastTracker,
    private val url: String
) {

    /**
     * A failed response is only logged; the caller gets nothing back and nothing is retried.
     */
    suspend operator fun invoke() {
        val result = HttpClient.request(tracker.networkController, url)
        if (!result.isResponseCodeSuccessful) {
            DraraTixLog.e("Error sending vast tracking for url $url")
        }
    }
}
