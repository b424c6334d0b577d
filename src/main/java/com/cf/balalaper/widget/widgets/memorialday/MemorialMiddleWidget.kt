/*
 * Middle-size MemorialDayLittleWidget using the middle-widget width and height and the middle
 * layout. MemorialBigMiddleWidget renders that same layout resource at big size.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

class MemorialMiddleWidget(context: Context, tag:String): MemorialDayLittleWidget(context, tag) {

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_layout
    }
}
