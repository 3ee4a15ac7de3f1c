/*
 * Stores a flat map of values in the private preferences file named config and reads single keys
 * back as they were stored.
 */
package tv.big9.otg.asia.data.remote

import android.content.Context
import android.content.SharedPreferences
import tv.big9.otg.asia.App

/**
 * Keeps the config values. Numbers are stored, and read back, as Float; booleans as Boolean and
 * anything else as its text. A missing key reads as null.
 */
object PrefsManager {

    private val preferences: SharedPreferences
        get() = App.appContext().getSharedPreferences("config", Context.MODE_PRIVATE)

    fun putAll(values: Map<String, Any>) {
        val editor = preferences.edit()
        for ((key, value) in values) {
            // Boolean is tested first. Numbers lose precision as Float, which keeps about seven
            // digits: 16777217 reads back as 16777216.
            when (value) {
                is Boolean -> editor.putBoolean(key, value)
                is Number -> editor.putFloat(key, value.toFloat())
                else -> editor.putString(key, value.toString())
            }
        }
        editor.apply()
    }

    fun getValue(key: String): Any? = preferences.all[key]
}
