/*
 * Colors the status bar by having the window draw system bar backgrounds rather than a translucent
 * overlay. It then stops the first content child from fitting system windows and re-dispatches
 * insets so that change takes effect.
 */
package com.cf.balalaper.common.statusbar

import android.app.Activity
import android.os.Build
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.core.view.ViewCompat

object LollipopStatusBar {

    fun setStatusBarColor(activity: Activity, colorResId: Int) {
        val window = activity.window
        // clear flag transform when set translucent statusbar
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Only API 23 and above set the color. On API 21 and 22 just the window flags change.
            window.statusBarColor = colorResId
        }

        // This wipes every systemUiVisibility flag, including any light-status-bar or fullscreen
        // bits set earlier.
        window.decorView.systemUiVisibility = 0

        // set child view
        val contentView = window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        val mContentChild = contentView.getChildAt(0)
        if (mContentChild != null) {
            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ViewCompat.setFitsSystemWindows(mContentChild, false)
            } else {
                mContentChild.fitsSystemWindows = false
            }
            // Asks for insets to be applied again so the changed fitsSystemWindows setting is used
            // on the next layout.
            ViewCompat.requestApplyInsets(mContentChild)
        }
    }

}
