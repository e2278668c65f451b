/*
 * Parses a JSON calendar event into a CalendarEvent wrapped in Result2 and hands an optional
 * "recurrence" entry to CalendarRepeatRule.parse. Every other field is read as an optional string.
 * A failing recurrence or malformed JSON turns the whole result into a Failure, rather than an
 * event without recurrence.
 */
package app.config

import app.ads.optStringOrNull
import app.assets.Result2
import org.json.JSONException
import org.json.JSONObject

internal class CalendarEvent(
    val id: String?,
    val description: String?,
    val location: String?,
    val summary: String?,
    val start: String?,
    val end: String?,
    val status: String?,
    val transparency: String?,
    val recurrence: CalendarRepeatRule?
) {
    companion object CalendarEventParser {
        fun parse(obj: String): Result2<CalendarEvent> {
            try {
                val jsonObj = JSONObject(obj)

                val id = jsonObj.optStringOrNull("id")
                val description = jsonObj.optStringOrNull("description")
                val location = jsonObj.optStringOrNull("location")
                val summary = jsonObj.optStringOrNull("summary")
                val start = jsonObj.optStringOrNull("start")
                val end = jsonObj.optStringOrNull("end")
                val status = jsonObj.optStringOrNull("status")
                val transparency = jsonObj.optStringOrNull("transparency")

                var recurrence: CalendarRepeatRule? = null
                // Recurrence is parsed only when the key exists. If its string comes back null,
                // CalendarRepeatRule.parse returns a Failure for null input, so the event fails as
                // well.
                if (jsonObj.has("recurrence")) {
                    val repeatJson = jsonObj.optStringOrNull("recurrence")
                    val result = CalendarRepeatRule.parse(repeatJson)
                    when (result) {
                        is Result2.Success -> recurrence = result.value
                        is Result2.Failure -> return Result2.Failure("Exception parsing repeat rule.", 0, null)
                    }
                }
                return Result2.Success(
                    CalendarEvent(
                        id,
                        description,
                        location,
                        summary,
                        start,
                        end,
                        status,
                        transparency,
                        recurrence
                    )
                )
            } catch (e: JSONException) {
                // Only JSONException becomes a Failure here; any other exception propagates to the
                // caller.
                return Result2.Failure("Exception parsing calendar event.", 0, e)
            }
        }
    }
}
