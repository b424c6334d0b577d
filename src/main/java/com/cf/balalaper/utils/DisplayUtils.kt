/*
 * Reads display sizes and density, either from a given Context's resources or from the system-wide
 * Resources, and converts dimension resources to pixels through the application context.
 * getRealScreenSize reports the full physical display, while getScreenWidth and getScreenHeight
 * give the display metrics of the context's resources.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.content.res.Resources
import android.os.Build
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import java.lang.reflect.Method

class DisplayUtils {
    companion object {
        /**
         * Uses the system Resources, so the value reflects the device display rather than any
         * configuration applied to a particular context.
         */
        val systemDisplayMetrics: DisplayMetrics
            get() = Resources.getSystem().displayMetrics

        fun getScreenWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }

        fun getScreenHeight(context: Context): Int {
            return context.resources.displayMetrics.heightPixels
        }

        val density: Float
            get() = Resources.getSystem().displayMetrics.density

        /**
         * @param dimensionResId Resource Id of the dimension value needed (dp)
         * @return the int value of the specified dimension id (pixel)
         */
        fun getDimensionOffset(dimensionResId: Int): Int {
            return AppUtils.getContext().resources.getDimensionPixelOffset(dimensionResId)
        }

        /**
         * 获取屏幕的真实尺寸
         *
         * @return first is width, second is height
         */
        fun getRealScreenSize(context: Context): Pair<Int, Int> {
            var screenWidth = 0
            var screenHeight = 0
            val dm = DisplayMetrics()
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            // From API 17 on, getRealMetrics is called directly. Older versions try it by
            // reflection, and any failure is swallowed, leaving the new DisplayMetrics at its
            // default fields, so the pair can be (0, 0).
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                wm.defaultDisplay.getRealMetrics(dm)
                screenWidth = dm.widthPixels
                screenHeight = dm.heightPixels
            } else {
                val display: Display = wm.defaultDisplay
                try {
                    val c = Class.forName("android.view.Display")
                    val method: Method = c.getMethod("getRealMetrics", DisplayMetrics::class.java)
                    method.invoke(display, dm)
                } catch (e: Exception) {
                }
                screenWidth = dm.widthPixels
                screenHeight = dm.heightPixels
            }
            return Pair(screenWidth, screenHeight)
        }
    }
}
