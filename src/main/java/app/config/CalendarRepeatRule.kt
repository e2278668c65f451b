/*
 * Builds a recurrence rule from a JSON string. Frequency, expiry and exception dates stay as raw
 * strings, while interval and the five day, week and month lists are converted to Short values.
 * parse fails only on null input or malformed top-level JSON. A bad numeric list is logged by
 * parseShortArray and replaced with an empty array, so the rule still succeeds.
 */
package app.config

import com.draratix.android.sdk.utility.DraraTixLog
import app.ads.optStringOrNull
import app.assets.Result2
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

internal class CalendarRepeatRule(
    val frequency: String?,
    val interval: Short,
    val expires: String?,
    val exceptionDates: String?,
    val daysInWeek: ShortArray,
    val daysInMonth: ShortArray,
    val daysInYear: ShortArray,
    val weeksInMonth: ShortArray,
    val monthsInYear: ShortArray
) {
    companion object CalendarRepeatRuleParser {
        fun parse(obj: String?): Result2<CalendarRepeatRule?> {
            if (obj == null) {
                return Result2.Failure("Calendar repeat rule JSON is null", 0, null)
            }

            try {
                val jsonObj = JSONObject(obj)

                val frequency = jsonObj.optStringOrNull("frequency")
                // A missing or non-numeric interval gives NaN from optDouble, and NaN.toInt() is
                // 0. A value of 2.7 truncates to 2, and values past the Short range wrap: 40000
                // becomes -25536.
                val interval = jsonObj.optDouble("interval").toInt().toShort()
                val expires = jsonObj.optStringOrNull("expires")
                val exceptionDates = jsonObj.optStringOrNull("exceptionDates")

                val daysInWeek = parseShortArray(jsonObj.optJSONArray("daysInWeek"))
                val daysInMonth = parseShortArray(jsonObj.optJSONArray("daysInMonth"))
                val daysInYear = parseShortArray(jsonObj.optJSONArray("daysInYear"))
                val weeksInMonth = parseShortArray(jsonObj.optJSONArray("weeksInMonth"))
                val monthsInYear = parseShortArray(jsonObj.optJSONArray("monthsInYear"))

                return Result2.Success<CalendarRepeatRule?>(
                    CalendarRepeatRule(
                        frequency,
                        interval,
                        expires,
                        exceptionDates,
                        daysInWeek,
                        daysInMonth,
                        daysInYear,
                        weeksInMonth,
                        monthsInYear
                    )
                )
            } catch (e: JSONException) {
                return Result2.Failure("Exception parsing calendar repeat rule.", 0, e)
            }
        }

        /**
         * Returns an empty array for null input, or when any element cannot be read as a number,
         * so a partial array is never returned. Elements go through the same
         * Double-to-Int-to-Short truncation as interval.
         */
        fun parseShortArray(array: JSONArray?): ShortArray {
            if (array == null) {
                return ShortArray(0)
            }
            try {
                val resultArray = ShortArray(array.length())
                for (i in 0..<array.length()) {
                    val value = array.getDouble(i).toInt().toShort()
                    resultArray[i] = value
                }
                return resultArray
            } catch (e: JSONException) {
                DraraTixLog.e("Exception parsing JSON array")
            }
            return ShortArray(0)
        }
    }
}
