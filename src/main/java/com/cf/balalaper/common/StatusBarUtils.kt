package com.cf.balalaper.common

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.core.content.ContextCompat
import com.cf.balalaper.common.statusbar.LightStatusBar

/**
 * 状态栏工具：颜色、深色文字、沉浸式、高度，以及屏幕像素尺寸。
 */
object StatusBarUtils {

    /** Colors the status bar with the color resource; dark text when [darkText]. */
    fun setStatusBarColor(activity: Activity, colorRes: Int, darkText: Boolean) {
        setStatusBar(activity, ContextCompat.getColor(activity, colorRes), darkText)
    }

    /** Lays the content out under a transparent status bar; dark text when [darkText]. */
    fun setImmersive(activity: Activity, darkText: Boolean) {
        val window = activity.window
        window.statusBarColor = android.graphics.Color.TRANSPARENT
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        if (darkText) LightStatusBar.setLightStatusBar(activity)
    }

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** The screen's width and height in pixels. */
    fun getScreenRatios(context: Context): FloatArray {
        val metrics = context.resources.displayMetrics
        return floatArrayOf(metrics.widthPixels.toFloat(), metrics.heightPixels.toFloat())
    }

    /** Colors the status bar with the ARGB [color]; dark text when [darkText]. */
    fun setStatusBar(activity: Activity, color: Int, darkText: Boolean) {
        LightStatusBar.setStatusBarColor(activity, color)
        if (darkText) LightStatusBar.setLightStatusBar(activity) else LightStatusBar.clearLightStatusBar(activity)
    }
}
