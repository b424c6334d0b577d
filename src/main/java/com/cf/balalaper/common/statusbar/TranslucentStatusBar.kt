package com.cf.balalaper.common.statusbar

import android.app.Activity
import android.content.Context
import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.ViewCompat

/**
 * Fakes a colored status bar on KitKat. It draws a tagged view under the translucent bar and
 * pushes the content down by the bar height.
 */
object TranslucentStatusBar {
    /**
     * set translucent status bar
     */
    fun setStatusBarColor(activity: Activity, statusColor: Int) {
        val window = activity.window
        // translucent status bar
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        // set child view, we add top margin to childView
        val contentView = window.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
        // The first child of the content container gets the margin. The tint view goes on the
        // decor view instead.
        val mContentChild = contentView.getChildAt(0)
        // get status bar height
        val statusBarHeight: Int = getStatusBarHeight(activity)
        // remove old view
        removeStatusBarView(activity)
        // create status bar view
        createStatusBarView(activity, statusColor, statusBarHeight)
        // add top margin for content child view
        applyTopMargin(mContentChild, statusBarHeight)
        if (mContentChild != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                ViewCompat.setFitsSystemWindows(mContentChild, false)
            } else {
                mContentChild.fitsSystemWindows = false
            }
        }
    }

    private fun getStatusBarHeight(context: Context): Int {
        // The platform dimen is looked up by name. If it is missing, the height is 0, so the tint
        // view is zero-high and no margin is added.
        val result: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (result > 0) {
            return context.resources.getDimensionPixelOffset(result)
        }
        return 0
    }

    private fun createStatusBarView(activity: Activity, color: Int, statusBarHeight: Int): View {
        val androidContent = activity.window.decorView as ViewGroup

        val statusBarTintView: View = View(activity)
        val params = FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            statusBarHeight
        )

        params.gravity = Gravity.TOP
        statusBarTintView.layoutParams = params
        statusBarTintView.setBackgroundColor(color)
        // mark status view, and remove old view if exist in removeStatusBarView
        statusBarTintView.tag = "statusBarView"
        androidContent.addView(statusBarTintView)
        return statusBarTintView
    }

    /**
     * avoid add repeated status bar view when call setStatusBarColor method
     * @param activity activity
     */
    private fun removeStatusBarView(activity: Activity) {
        val androidContent = activity.window.decorView as ViewGroup

        val statusBarView: View? = androidContent.findViewWithTag("statusBarView")
        statusBarView?.let { androidContent.removeView(it) }
    }

    /**
     * add top margin once; the tag "marginAdded" on the content view marks it as done
     * @param mContentChild view which is main content
     */
    private fun applyTopMargin(mContentChild: View?, statusBarHeight: Int) {
        if (mContentChild == null) return
        // The tag makes the margin apply once. Without it, each call would add another
        // statusBarHeight. Setting it replaces any tag the view already had.
        if ("marginAdded" != mContentChild.tag) {
            // The content child's layout params must be FrameLayout.LayoutParams here.
            val lp = mContentChild
                .layoutParams as FrameLayout.LayoutParams
            lp.topMargin += statusBarHeight
            mContentChild.layoutParams = lp
            mContentChild.tag = "marginAdded"
        }
    }

}
