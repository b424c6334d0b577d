/*
 * Writes log messages under one fixed tag. Debug messages are emitted only while isDebugEnabled is
 * true, which defaults to false; error messages are always written.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.util.Log

class WallpaperLog {
    companion object {
        var isDebugEnabled = false
            private set

        fun logDebug(msg: String) {
            if (isDebugEnabled) {
                Log.d("[LiveWallpaperService]", msg)
            }
        }

        fun logError(msg: String) {
            Log.e("[LiveWallpaperService]", msg)
        }
    }
}
