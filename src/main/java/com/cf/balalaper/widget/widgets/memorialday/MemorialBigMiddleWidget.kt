/*
 * Reuses MemorialDayLittleWidget's rendering at the big-widget width and height. It keeps the same
 * middle layout resource that MemorialMiddleWidget renders at middle size.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

class MemorialBigMiddleWidget(context: Context, tag:String): MemorialDayLittleWidget(context, tag) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_layout
    }
}
