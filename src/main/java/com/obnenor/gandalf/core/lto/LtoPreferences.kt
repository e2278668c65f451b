/*
 * Stores per-name LTO counters and activation and completion times in a private SharedPreferences
 * file. Each key is a prefix plus the name, and a value that was never set reads as 0. The total
 * counter keeps growing, while the period counter can be reset to 0 on its own.
 */
package com.obnenor.gandalf.core.lto

import android.content.Context
import android.content.SharedPreferences

class LtoPreferences(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences("gandalf.lto.prefs", Context.MODE_PRIVATE)

    fun getCounter(name: String) = prefs.getInt("counter.$name", 0)

    fun getPeriodCounter(name: String) = prefs.getInt("periodCounter.$name", 0)

    fun getActivateTime(name: String) = prefs.getLong("activateTime.$name", 0)

    fun getCompleteTime(name: String) = prefs.getLong("completeTime.$name", 0)

    /**
     * Raises both the total and the period counter by one, in two separate asynchronous edits.
     */
    fun incrementCounter(name: String) {
        prefs.edit().putInt("counter.$name", getCounter(name) + 1).apply()
        prefs.edit().putInt("periodCounter.$name", getPeriodCounter(name) + 1).apply()
    }

    fun resetPeriodCounter(name: String) {
        prefs.edit().putInt("periodCounter.$name", 0).apply()
    }

    fun setActivateTime(name: String, value: Long) {
        prefs.edit().putLong("activateTime.$name", value).apply()
    }

    fun setCompleteTime(name: String, value: Long) {
        prefs.edit().putLong("completeTime.$name", value).apply()
    }

    companion object Init
}
