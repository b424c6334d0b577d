/*
 * Stores and reads simple settings in one private preferences file named after the plugin package,
 * looked up through the shared Environment context on every call, so that context must be set
 * before any method here runs.
 */
package com.cf.ks_ocpa_plugin.device

import android.content.Context
import android.content.SharedPreferences
import com.cf.ks_ocpa_plugin.Environment

/**
 * SharePreferences 工具类
 */
internal object SharedPrefs {
    @JvmStatic
    private fun preferences(): SharedPreferences {
        val ctx = Environment.SHARED.context
        return ctx.getSharedPreferences("com.cf.ks_ocpa_plugin", Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun putInt(key: String, value: Int) {
        // Inside the scope block, apply() is the Editor's own asynchronous commit, not Kotlin's
        // scope function, so the write reaches disk after the call returns.
        preferences().edit().apply {
            putInt(key, value)
            apply()
        }
    }

    @JvmStatic
    fun putString(key: String, value: String) {
        preferences().edit().apply {
            putString(key, value)
            apply()
        }
    }

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        preferences().edit().apply {
            putBoolean(key, value)
            apply()
        }
    }

    @JvmStatic
    fun getInt(key: String, default: Int): Int = preferences().getInt(key, default)

    @JvmStatic
    fun getString(key: String, default: String?): String? = preferences().getString(key, default)

    @JvmStatic
    fun getBoolean(key: String, default: Boolean): Boolean = preferences().getBoolean(key, default)
}
