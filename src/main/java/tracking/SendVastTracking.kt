/*
 * Sends one tracking request to a fixed url and logs an error when the response code is
 * unsuccessful.
 */
package tracking

import com.draratix.android.sdk.utility.DraraTixLog

internal class SendVastTracking(
    private val tracker: VastTracker,
    private val url: String
) {

    suspend operator fun invoke() {
        val result = tracker.networkController.fetch(url)
        if (!result.isResponseCodeSuccessful) {
            DraraTixLog.e("Error sending vast tracking for url $url")
        }
    }
}
