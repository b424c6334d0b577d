/*
 * Loads a Typeface from a font file path, caching it by path; a blank path or any exception during
 * loading returns Typeface.DEFAULT.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.graphics.Typeface

object FontUtils {
    private val CACHE = WeakValueMap<String, Typeface>()

    fun loadTypeface(context: Context, filePath: String): Typeface {
        if (filePath.isBlank()) {
            return Typeface.DEFAULT
        }
        return try {
            CACHE[filePath] ?: Typeface.createFromFile(filePath).also { typeface ->
                typeface?.let { CACHE[filePath] = it }
            }
        } catch (e: Exception) {
            LogUtil.d("FontFamily", "filePath: $filePath ${e.message}")
            Typeface.DEFAULT
        }
    }
}
