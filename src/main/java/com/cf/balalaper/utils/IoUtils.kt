package com.cf.balalaper.utils

import java.io.Closeable

object IoUtils {
    /** Closes [closeable], ignoring null and any error on close. */
    @JvmStatic
    fun closeQuietly(closeable: Closeable?) {
        try {
            closeable?.close()
        } catch (_: Exception) {
        }
    }
}
