package app.config

import app.assets.Result2
import org.json.JSONException
import org.json.JSONObject

/**
 * This wraps seltanex URL information
 *
 * @property url The URL the client must visit
 * @property onPageLoadJs Javascript code that should be run on the given url after it has been loaded
 */
class SeltanexUrl(
    val url: String,
    val onPageLoadJs: List<String>
) {
    companion object {
        /**
         * Parse the JSON string and see if it is valid
         *
         * @param jsonStr String to be parsed
         * @return [Result2] of the valid [SeltanexUrl]
         */
        fun parse(jsonStr: String?): Result2<SeltanexUrl> =
            if (jsonStr == null || jsonStr.isEmpty()) {
                Result2.Failure("Seltanex URL json is null or empty", 0, null)
            } else {
                try {
                    val mainObj = JSONObject(jsonStr)

                    // The URL is only required to be present; an empty string is accepted.
                    val url: String = mainObj.getString("url")

                    val onPageLoadJs = mutableListOf<String>()
                    // A missing array gives an empty script list. Otherwise scripts keep their
                    // array order, and a non-string element throws.
                    val onPageLoadJsArr = mainObj.optJSONArray("on_page_load_js")
                    onPageLoadJsArr?.let {
                        for (i in 0 until onPageLoadJsArr.length()) {
                            onPageLoadJs.add(onPageLoadJsArr.getString(i))
                        }
                    }

                    Result2.Success(SeltanexUrl(url, onPageLoadJs))
                } catch (ex: JSONException) {
                    Result2.Failure("JSON Exception parsing Seltanex URL.", 1, ex)
                }
            }
    }
}
