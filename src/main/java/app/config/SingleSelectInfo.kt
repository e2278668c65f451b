/*
 * Builds a single-choice question. The required title and name go into RequiredInfoBase, and each
 * element of the optional "Values" array is re-serialized and passed to LabelValue.parse in order.
 */
package app.config

import org.json.JSONObject

internal class SingleSelectInfo(
    val wrapped: RequiredInfo,
    val values: List<LabelValue>
) : RequiredInfo by wrapped {
    companion object SingleSelectInfoParser {
        fun parse(requiredInfoObj: JSONObject): SingleSelectInfo {
            val title = requiredInfoObj.getString("Title")
            val name = requiredInfoObj.getString("Name")
            val values = ArrayList<LabelValue>()
            val jsonValues = requiredInfoObj.optJSONArray("Values")
            // A missing "Values" array gives an empty choice list rather than an error.
            if (jsonValues != null) {
                for (i in 0..<jsonValues.length()) {
                    values.add(LabelValue.parse(jsonValues.get(i).toString()))
                }
            }
            val requiredInfo = RequiredInfoBase(title, name)
            return SingleSelectInfo(requiredInfo, values)
        }
    }
}
