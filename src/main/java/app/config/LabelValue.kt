/*
 * Holds a label and value pair read from a JSON object; parse throws JSONException when either the
 * "Label" or "Value" key is missing.
 */
package app.config

import org.json.JSONException
import org.json.JSONObject

class LabelValue (val label: String, val value: String) {
    companion object {
        @Throws(JSONException::class)
        fun parse(jsonStr: String): LabelValue {
            val mainObj = JSONObject(jsonStr)
            val label = mainObj.getString("Label")
            val value = mainObj.getString("Value")
            return LabelValue(label, value)
        }
    }
}
