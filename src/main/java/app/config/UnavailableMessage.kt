/*
 * Holds the text, colour and size shown when an ad is not available. parse reads each field with a
 * fallback equal to the value createDefault uses, so a missing key changes only that one field.
 */
package app.config

import org.json.JSONException
import org.json.JSONObject

class UnavailableMessage(
    val title: String,
    val titleColor: String,
    val titleSize: Int
) {
    companion object UnavailableMessageParser {
        fun createDefault(): UnavailableMessage {
            return UnavailableMessage(
                "This ad is not available based on your response. Tap close or the back key to continue.",
                "#282828",
                18
            )
        }

        fun parse(unavailableMessageObj: JSONObject): UnavailableMessage {
            try {
                val title = unavailableMessageObj.optString(
                    "title",
                    "This ad is not available based on your response. Tap close or the back key to continue."
                )
                val titleColor = unavailableMessageObj.optString(
                    "title_color",
                    "#282828"
                )
                // optInt also accepts a numeric string such as "20", while a non-numeric value
                // falls back to 18.
                val titleSize = unavailableMessageObj.optInt("title_size", 18)
                return UnavailableMessage(
                    title,
                    titleColor,
                    titleSize
                )
            } catch (e: JSONException) {
                return createDefault()
            }
        }
    }
}
