package com.cf.ks_ad_plugin.utils

import android.content.Context

/** dp/px conversions and screen size for ad slots. */
object DensityUtil {
    private fun density(context: Context) = context.resources.displayMetrics.density

    @JvmStatic
    fun px2dp(context: Context, px: Number): Int = (px.toFloat() / density(context) + 0.5f).toInt()

    @JvmStatic
    fun pxToDp(context: Context, px: Number): Int = px2dp(context, px)

    @JvmStatic
    fun dp2px(context: Context, dp: Number): Int = (dp.toFloat() * density(context) + 0.5f).toInt()

    @JvmStatic
    fun dpToPx(context: Context, dp: Number): Int = dp2px(context, dp)

    @JvmStatic
    fun dip2px(context: Context, dp: Number): Int = dp2px(context, dp)

    @JvmStatic
    fun getScreenWidthPx(context: Context): Float = context.resources.displayMetrics.widthPixels.toFloat()

    @JvmStatic
    fun screenHeightPx(context: Context): Int = context.resources.displayMetrics.heightPixels

    @JvmStatic
    fun getScreenWidthDp(context: Context): Float = getScreenWidthPx(context) / density(context)

    @JvmStatic
    fun screenWidthDp(context: Context): Float = getScreenWidthDp(context)
}
