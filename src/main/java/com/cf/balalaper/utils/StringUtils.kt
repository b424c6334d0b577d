/*
 * String helpers: resource lookup through the application context, checking for HTTP URLs and
 * building file URIs, and random alphanumeric keys.
 */
package com.cf.balalaper.utils

import androidx.annotation.StringRes
import java.util.Random

object StringUtils {
    @Suppress("NOTHING_TO_INLINE")
    inline fun getString(@StringRes stringResId: Int): String {
        return AppUtils.getContext().getString(stringResId)
    }

    @Suppress("NOTHING_TO_INLINE")
    inline fun getFormattedString(
        @StringRes stringResId: Int, vararg formatArgs: Any?
    ): String {
        return AppUtils.getContext().getString(stringResId, *formatArgs)
    }

    fun String.isHttpUrl(): Boolean {
        return this.startsWith("https://") || this.startsWith("http://")
    }

    fun randomString(length: Int): String {
        var key = ""
        val raw = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
        for (i in 0 until length) {
            // Each character is drawn uniformly from the 62 in raw; a length of zero or less gives
            // an empty string.
            val number = Random().nextInt(62)
            key += raw[number]
        }
        return key
    }

    /** True when the text is a whole number, such as an error code a Dart presenter answers with. */
    fun isNumeric(text: String?): Boolean = text?.toIntOrNull() != null

    fun String.toFileUri(): String {
        return "file://$this"
    }
}
