/*
 * Describes a weekly window, deserialized by Gson, from a start weekday and time to an end weekday
 * and time, and turns it into concrete timestamps. getPeriodDays lists the weekdays the window
 * covers. getStartTimeMillis uses that set to decide whether the start lies in the current or an
 * adjacent week. Both timestamp methods finish by applying the time of day through adjustDateTime.
 */
package com.obnenor.gandalf.model.internal

import android.annotation.SuppressLint
import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.TimeZone

data class ActivationPeriod(

    @SerializedName("start_weekday") var startDay: WeekDay,
    @SerializedName("start_time") var startTime: String,
    @SerializedName("end_weekday") var endDay: WeekDay,
    @SerializedName("end_time") var endTime: String,
    @SerializedName("is_force_stop") var forceStop: Boolean,
    @SerializedName("activation_period_limit") var activationLimit: Int? = null
) {

    // Applies a UTC "HH:mm:ss" time of day to the given calendar
    @SuppressLint("SimpleDateFormat")
    private fun adjustDateTime(calendar: Calendar, time: String): Calendar {
        val format = SimpleDateFormat("HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        // Parsing in UTC yields the seconds since midnight, e.g. "08:30:15" gives 30615, split
        // into hour 8, minute 30, second 15 in the calendar's own zone; a string not matching the
        // pattern makes parse throw.
        val seconds = (format.parse(time).time / 1000).toInt()
        calendar.apply {
            set(Calendar.HOUR_OF_DAY, seconds / 3600)
            set(Calendar.MINUTE, seconds % 3600 / 60)
            set(Calendar.SECOND, seconds % 60)
        }
        return calendar
    }

    internal fun getPeriodDays(): Set<WeekDay> {

        val activationPeriodEndDayIndex = getDayIndex(endDay)
        val activationPeriodStartDayIndex = getDayIndex(startDay)

        return WeekDay.values().filter { weekDay ->
            val dayOfWeekIndex = getDayIndex(weekDay)
            val isPeriodCrossesWeek = activationPeriodEndDayIndex >= activationPeriodStartDayIndex
            // Calendar numbers Sunday 1 through Saturday 7. With start Friday and end Monday the
            // else branch drops only Tuesday to Thursday; with start Monday and end Sunday it
            // drops none, giving all seven days.
            !(if (isPeriodCrossesWeek)
                dayOfWeekIndex < getDayIndex(startDay) || dayOfWeekIndex > getDayIndex(endDay)
            else
                dayOfWeekIndex < getDayIndex(startDay) && dayOfWeekIndex > getDayIndex(endDay)
                    )
        }.toSet()
    }

    fun getEndTimeMillis(): Long {

        val currentCalendar = Calendar.getInstance()
        val activationPeriodEndDate = with(currentCalendar.clone() as Calendar) {
            set(Calendar.DAY_OF_WEEK, getDayIndex(endDay))
            // The comparison uses the current time of day, before endTime is applied; a day
            // already passed moves to the next week.
            if (timeInMillis < currentCalendar.timeInMillis) add(Calendar.DAY_OF_WEEK, 7)
            this
        }
        return with(adjustDateTime(activationPeriodEndDate, endTime)) {
            timeInMillis
        }
    }

    fun getStartTimeMillis(): Long {

        val currentCalendar = Calendar.getInstance()
        val activationPeriodStartDate = with(currentCalendar.clone() as Calendar) {
            set(Calendar.DAY_OF_WEEK, getDayIndex(startDay))
            // If today is inside the window, the start must be in the past; otherwise it is the
            // next upcoming one.
            if (getPeriodDays().contains(getCurrentDayOfWeek())) {
                if (timeInMillis > currentCalendar.timeInMillis) {
                    add(Calendar.DAY_OF_WEEK, -7)
                }
            } else {
                if (timeInMillis < currentCalendar.timeInMillis) {
                    add(Calendar.DAY_OF_WEEK, 7)
                }
            }
            this
        }
        return with(adjustDateTime(activationPeriodStartDate, startTime)) {
            timeInMillis
        }
    }
}

/**
 * The Calendar.DAY_OF_WEEK value of the day.
 */
private fun getDayIndex(day: WeekDay): Int = when (day) {
    WeekDay.MONDAY -> Calendar.MONDAY
    WeekDay.TUESDAY -> Calendar.TUESDAY
    WeekDay.WEDNESDAY -> Calendar.WEDNESDAY
    WeekDay.THURSDAY -> Calendar.THURSDAY
    WeekDay.FRIDAY -> Calendar.FRIDAY
    WeekDay.SATURDAY -> Calendar.SATURDAY
    WeekDay.SUNDAY -> Calendar.SUNDAY
}

private fun getCurrentDayOfWeek(): WeekDay {
    val today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
    return WeekDay.values().first { getDayIndex(it) == today }
}
