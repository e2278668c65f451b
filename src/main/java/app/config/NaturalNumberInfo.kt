/*
 * Describes a numeric question. Title and name are required and delegated through
 * RequiredInfoBase, while hint, bounds and error text fall back to defaults.
 */
package app.config

import org.json.JSONObject

internal class NaturalNumberInfo(
    val wrapped: RequiredInfo,
    val hint: String,
    val min: Int,
    val max: Int,
    val invalidAnswerMessage: String
) : RequiredInfo by wrapped {
    companion object NaturalNumberInfoParser {
        fun parse(requiredInfoObj: JSONObject): NaturalNumberInfo {
            val title = requiredInfoObj.getString("Title")
            val name = requiredInfoObj.getString("Name")
            val hint = requiredInfoObj.optString("hint", "-")
            val min = requiredInfoObj.optInt("min", 0)
            val max = requiredInfoObj.optInt("max", 199)
            // The default text is built from the resolved bounds, so with neither key present it
            // reads "Please enter a number between 0 and 199."
            val invalidAnswerMessage = requiredInfoObj.optString(
                "invalid_answer_message",
                "Please enter a number between $min and $max."
            )
            val requiredInfo = RequiredInfoBase(title, name)
            return NaturalNumberInfo(requiredInfo, hint, min, max, invalidAnswerMessage)
        }
    }
}
