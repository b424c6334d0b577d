/*
 * Converts between dp, sp and pixels using the display density, which is cached on first use.
 */
package com.cf.balalaper.utils

class DensityUtils2 {
    companion object {

        private val screenDensity by lazy { DisplayUtils.density }

        fun dpToPx(dipValue: Float): Int {
            // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75
            // gives 28.
            return (dipValue * screenDensity + 0.5f).toInt()
        }

        fun pxToDp(pxValue: Float): Int {
            return (pxValue / screenDensity + 0.5f).toInt()
        }

        fun spToPx(spValue: Float): Float {
            return spValue * DisplayUtils.systemDisplayMetrics.scaledDensity + 0.5f
        }
    }
}
