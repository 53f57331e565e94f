package com.lorrezo.slow_motion.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * One preferences file for the whole app, whatever context is passed.
 */
object ShareUtils {
    private const val PREFS_NAME = "app_prefs"

    private fun prefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
    }

    fun getBoolean(context: Context, key: String, defValue: Boolean): Boolean {
        return prefs(context).getBoolean(key, defValue)
    }

    // apply() updates the in-memory value at once, so a read right after sees it.
    fun putBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).apply()
    }
}
