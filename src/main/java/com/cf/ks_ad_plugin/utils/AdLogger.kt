/*
 * Writes ad errors to Logcat under one fixed tag, and debug messages are dropped.
 */
package com.cf.ks_ad_plugin.utils

import android.util.Log

object AdLogger {

    /**广告错误日志*/
    fun logError(msg: String) {
        Log.e("cfwp_AdLoader", msg)
    }

    /**广告调试日志*/
    fun logDebug(msg: String) {
    }
}
