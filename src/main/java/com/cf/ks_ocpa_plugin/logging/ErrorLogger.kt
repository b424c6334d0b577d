/*
 * Writes an exception's message to the error log under the tag OCPA.
 */
package com.cf.ks_ocpa_plugin.logging

import android.util.Log

/**
 * 错误日志辅助类
 */
object ErrorLogger {
    fun logError(e: Exception) {
        val msg = e.message
        if (msg.isNullOrEmpty()) return
        Log.e("OCPA", msg)
    }
}
