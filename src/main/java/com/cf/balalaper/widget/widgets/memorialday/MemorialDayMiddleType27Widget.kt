/*
 * Memorial-day widget built on DoubleMemorialAltWidget that changes only its layout and reports
 * the shared middle-widget width dimension as its pixel width.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialDayMiddleType27Widget(context: Context, tag: String) : DoubleMemorialAltWidget(context, tag) {
    override fun getWidthPx(): Int {
        return getContext().getResources().getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type27_layout
    }
}
