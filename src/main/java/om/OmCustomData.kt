/*
 * Parses a JSON string into a video flag and optional custom data; malformed JSON or a missing
 * forVideo makes parse throw JSONException.
 */
package om

import app.ads.optStringOrNull
import org.json.JSONException
import org.json.JSONObject

internal class OmCustomData(val forVideo: Boolean, val customData: String?) {

    companion object OmCustomDataParser {

        @Throws(JSONException::class)
        fun parse(omCustomData: String): OmCustomData {
            val jsonObject = JSONObject(omCustomData)
            return OmCustomData(jsonObject.getBoolean("forVideo"), jsonObject.optStringOrNull("customData"))
        }
    }
}
