/*
 * Wraps the title and name of a date question and delegates RequiredInfo to RequiredInfoBase. A
 * missing "Title" or "Name" throws JSONException to the caller.
 */
package app.config

import org.json.JSONObject

internal class DateInfo(val wrapped: RequiredInfo) : RequiredInfo by wrapped {
    companion object DateInfoParser {
        fun parse(requiredInfoObj: JSONObject): DateInfo {
            val title = requiredInfoObj.getString("Title")
            val name = requiredInfoObj.getString("Name")
            val requiredInfo = RequiredInfoBase(title, name)
            return DateInfo(requiredInfo)
        }
    }
}
