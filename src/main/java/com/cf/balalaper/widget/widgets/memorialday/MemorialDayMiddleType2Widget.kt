/*
 * Middle-size memorial-day template extending MemorialDayLittleWidget. It keeps the parent's
 * behavior and overrides only height, width and layout, reading both sizes from the shared
 * middle-widget dimension resources.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 中尺寸纪念日模板
 */
open class MemorialDayMiddleType2Widget(context: Context, tag: String) : MemorialDayLittleWidget(context, tag) {

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type2_layout
    }
}
