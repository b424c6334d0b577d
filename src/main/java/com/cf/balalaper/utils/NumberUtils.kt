package com.cf.balalaper.utils

object NumberUtils {
    /** True for a non-empty string of decimal digits. */
    @JvmStatic
    fun isNumeric(str: String?): Boolean = !str.isNullOrEmpty() && str.all { it in '0'..'9' }
}
