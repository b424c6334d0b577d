/*
 * Converts between px and dp with the display density, using 1 when the reported density is not
 * positive.
 */
package com.cf.balalaper.utils

import android.content.Context

object DensityUtils {
    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    fun pxToDp(context: Context, pxValue: Int): Float {
        val density = if ((context.resources.displayMetrics.density > 0.0f)) context.resources.displayMetrics.density else 1.0f
        return (pxValue / density) + 0.5f
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px
     */
    fun dpToPx(context: Context, dpValue: Float): Int {
        val density = if ((context.resources.displayMetrics.density > 0.0f)) context.resources.displayMetrics.density else 1.0f
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which is 28 px.
        return ((dpValue * density) + 0.5f).toInt()
    }
}
