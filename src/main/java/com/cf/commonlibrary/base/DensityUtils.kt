package com.cf.commonlibrary.base

import android.content.Context

object DensityUtils {
    fun dp2px(context: Context, dp: Float): Int = (dp * context.resources.displayMetrics.density + 0.5f).toInt()
}
