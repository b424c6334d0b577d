/*
 * Toggles dark status-bar icons and routes status-bar coloring by API level. The light flag is
 * OR-ed in or masked out, so other systemUiVisibility bits survive. Below API 23 both light-flag
 * methods do nothing.
 */
package com.cf.balalaper.common.statusbar

import android.app.Activity
import android.os.Build
import android.view.View

object LightStatusBar {

    fun setLightStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val window = activity.window ?: return
        val decorView = window.decorView
        decorView.systemUiVisibility =
            decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
    }

    fun setStatusBarColor(activity: Activity, colorResId: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The Lollipop path resets systemUiVisibility to 0, which clears the light flag, so
            // call setLightStatusBar after this method. Below KitKat nothing happens.
            LollipopStatusBar.setStatusBarColor(activity, colorResId)
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 4.4 - 5.0 use translucent transform
            TranslucentStatusBar.setStatusBarColor(activity, colorResId)
        }
    }

    fun clearLightStatusBar(activity: Activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) return
        val window = activity.window ?: return
        val decorView = window.decorView
        decorView.systemUiVisibility =
            decorView.systemUiVisibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
    }
}
