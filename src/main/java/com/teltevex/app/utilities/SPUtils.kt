/*
 * Every read and write looks the file up again through App.instance(), so the App must exist
 * before any call; apply saves in the background.
 */
package com.teltevex.app.utilities

import android.content.Context
import android.content.SharedPreferences

import com.teltevex.app.App

/**
 * The app's stored settings (login state, token, guide and policy flags), kept in one
 * SharedPreferences file.
 */
object SPUtils {

    private const val SP_NAME = "app_settings"

    val sp: SharedPreferences
        get() = App.instance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    fun getString(key: String): String? = sp.getString(key, null)

    fun getBoolean(key: String, default: Boolean = false): Boolean = sp.getBoolean(key, default)

    /**
     * A null value removes the key instead of storing null.
     */
    fun putString(key: String, value: String?) {
        sp.edit().putString(key, value).apply()
    }

    /**
     * Types other than Boolean, Int and Long, such as Float, are stored as their toString text, so
     * they must be read back with getString.
     */
    fun put(key: String, value: Any) {
        val editor = sp.edit()
        when (value) {
            is Boolean -> editor.putBoolean(key, value)
            is Int -> editor.putInt(key, value)
            is Long -> editor.putLong(key, value)
            else -> editor.putString(key, value.toString())
        }
        editor.apply()
    }
}
