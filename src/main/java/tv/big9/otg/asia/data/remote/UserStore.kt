/*
 * Persists the signed-in user as JSON in the app's package-named SharedPreferences and hands out a
 * per-install random id. The id lives in its own preferences file, so clearUser, which empties
 * only the package-named file, leaves it untouched.
 */
package tv.big9.otg.asia.data.remote

import android.content.Context
import android.content.SharedPreferences

import com.google.gson.Gson

import java.util.UUID

import tv.big9.otg.asia.App
import tv.big9.otg.asia.data.UserInfo

class UserStore {

    companion object {
        /**
         * Synchronized so that two first-time callers cannot each generate and store a different
         * UUID. Once stored, the same id is returned on every later call.
         */
        @Synchronized
        fun getUniqueId(): String {
            val pref = App.appContext().getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE)

            var uniqueId: String? = pref.getString("PREF_UNIQUE_ID", null)

            if (uniqueId == null) {
                uniqueId = UUID.randomUUID().toString()
                val editor = pref.edit()
                editor.putString("PREF_UNIQUE_ID", uniqueId)
                editor.apply()
            }

            return uniqueId
        }
    }

    private val context: Context = App.appContext()
    private val preferences: SharedPreferences = context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE)

    fun getUser(): UserInfo? {
        // The key is the class's simple name, the same key saveUser writes to. If nothing is
        // stored, jsonStr is null and Gson returns null. If the JSON is malformed, the exception
        // is caught below and null is returned.
        val jsonStr = preferences.getString(UserInfo::class.java.simpleName, null)

        return try {
            Gson().fromJson<UserInfo>(jsonStr, UserInfo::class.java)
        } catch (ignored: Exception) {
            null
        }
    }

    fun saveUser(user: UserInfo): Boolean {
        try {
            val editor = preferences.edit()
            val jsonStr = Gson().toJson(user)
            editor.putString(UserInfo::class.java.simpleName, jsonStr)
            // apply writes asynchronously, so true means the value was queued, not that it reached
            // disk.
            editor.apply()
        } catch (e: Exception) {
            return false
        }

        return true
    }

    fun clearUser(): Boolean {
        // Clears every key in the package-named file, not just the user entry. commit is
        // synchronous and returns whether the write succeeded.
        return context.getSharedPreferences(context.packageName, Context.MODE_PRIVATE).edit().clear().commit()
    }

}
