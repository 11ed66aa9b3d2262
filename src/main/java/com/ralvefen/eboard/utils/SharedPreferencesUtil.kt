/*
 * Reads and writes one string under a single fixed key in a private preferences file, reopening
 * the file from the given Context on each call.
 */
package com.ralvefen.eboard.utils

import android.content.Context

/**
 * SharedPreferences工具类
 */
object SharedPreferencesUtil {
    private const val PREF_NAME = "MyPrefs"
    private const val KEY_MY_LIST = "my_camera"

    fun getString(context: Context, defaultValue: String): String {
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        // Returns defaultValue when the key is unset or null.
        return sharedPref.getString(KEY_MY_LIST, defaultValue) ?: defaultValue
    }

    fun putString(context: Context, value: String) {
        val sharedPref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        val editor = sharedPref.edit()
        editor.putString(KEY_MY_LIST, value)
        editor.apply()
    }

}
