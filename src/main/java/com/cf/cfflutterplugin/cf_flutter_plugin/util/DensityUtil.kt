/*
 * Converts dp and sp values to pixels using the system-wide display metrics from
 * Resources.getSystem(), not any activity's configuration; the dp density is read once and cached,
 * while spToPx rereads the scaled density on every call.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.util

import android.content.res.Resources
import android.util.DisplayMetrics

class DensityUtil {
    companion object Converter {
        private val screenDensity: Float by lazy {
            getDensity()
        }

        fun getDensity(): Float {
            return Resources.getSystem().displayMetrics.density
        }

        /**
         * Adding 0.5 rounds positive results, for example 1.25 dp at density 2.0 gives 2.5 + 0.5 =
         * 3.0, so 3.
         */
        fun dpToPx(dp: Float): Int {
            // + 0.5f 意味着四舍五入
            return (dp * screenDensity + 0.5f).toInt()
        }

        fun dpToPxFloat(dp: Float): Float {
            return dp * screenDensity
        }

        fun spToPx(sp: Float): Float {
            // + 0.5f 意味着四舍五入
            return (sp * displayMetrics.scaledDensity + 0.5f)
        }

        val displayMetrics: DisplayMetrics
            get() {
                return Resources.getSystem().displayMetrics
            }
    }
}
