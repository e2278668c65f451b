package app.config

import app.assets.Result2
import org.json.JSONException
import org.json.JSONObject

/**
 * Seltanex offer parsed from JSON
 *
 * @property completionUrl The URL that must be hit to signify offer completion
 * @property viewingId Viewing ID of the offer
 * @property minimumVisitTimeInSeconds Minimum visit time, in seconds
 * @property maximumPageLoadWaitTimeInSeconds Maximum page load wait time, in seconds
 * @property urls The URLs of the offer.  See [SeltanexUrl] for more info
 */
class SeltanexOffer(
    val completionUrl: String,
    val viewingId: String,
    val minimumVisitTimeInSeconds: Int,
    val maximumPageLoadWaitTimeInSeconds: Int,
    val urls: List<SeltanexUrl>
) {
    companion object {
        /**
         * Parse the seltanex JSON
         *
         * @param jsonStr JSON string to be parsed
         * @return [Result2] of the valid [SeltanexOffer]
         */
        fun parse(jsonStr: String?): Result2<SeltanexOffer> =
            jsonStr
                ?.let {
                    // The returns inside this inline let exit parse itself.
                    try {
                        val mainObj = JSONObject(jsonStr)

                        // getString throws when the key is absent, which gives code 0, not code 1.
                        val viewingId: String = mainObj.getString("viewing_id")
                        if (viewingId.isEmpty()) {
                            return Result2.Failure("Seltanex Viewing ID invalid", 1, null)
                        }

                        val completionUrl: String = mainObj.getString("completion_url")
                        if (completionUrl.isEmpty()) {
                            return Result2.Failure("Seltanex completion url is empty", 2, null)
                        }

                        // optInt yields 0 for a missing or non-numeric value, so a missing field
                        // fails this check.
                        val minimumVisitTimeInSeconds: Int = mainObj.optInt("minimum_visit_time_in_seconds")
                        if (minimumVisitTimeInSeconds <= 0) {
                            return Result2.Failure("Seltanex minimum visit wait time is invalid", 5, null)
                        }

                        // This uses the same code 5 as the visit time check, so only the message
                        // tells the two apart.
                        val maximumPageLoadWaitTimeInSeconds: Int = mainObj.optInt("maximum_page_load_wait_time_in_seconds")
                        if (maximumPageLoadWaitTimeInSeconds <= 0) {
                            return Result2.Failure("Seltanex maximum page load wait time is invalid", 5, null)
                        }

                        // Invalid URL entries are skipped
                        val urls = mutableListOf<SeltanexUrl>()
                        // With no "urls" array the offer still succeeds, with an empty list. The
                        // same happens when every entry fails to parse, because invalid entries
                        // are dropped without any error.
                        val urlsArr = mainObj.optJSONArray("urls")
                        urlsArr?.let {
                            for (i in 0 until urlsArr.length()) {
                                // Each array element is read as a string and parsed as its own
                                // JSON object.
                                val jsonStr = urlsArr.getString(i)
                                val seltanexUrl = SeltanexUrl.parse(jsonStr)
                                (seltanexUrl as? Result2.Success)?.value?.let { validatedSeltanexUrl ->
                                    urls.add(validatedSeltanexUrl)
                                }
                            }
                        }

                        return Result2.Success(
                            SeltanexOffer(
                                completionUrl,
                                viewingId,
                                minimumVisitTimeInSeconds,
                                maximumPageLoadWaitTimeInSeconds,
                                urls
                            )
                        )
                    } catch (ex: JSONException) {
                        return Result2.Failure("JSON Exception parsing seltanex offer", 0, ex)
                    }
                }
                ?: Result2.Failure("Seltanex offer has no json to parse", 0, null)
    }
}
