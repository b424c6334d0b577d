/*
 * Sets the size of a little memorial widget from dimension resources and picks its layout; all
 * binding is inherited from MemorialDayLittleWidget.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class LittleMemorialWidget(context: Context, widgetTag: String) : MemorialDayLittleWidget(context, widgetTag) {
    override fun getHeight(): Int {
        // getDimensionPixelOffset drops the fraction of the scaled pixel size, so 96.7 px becomes
        // 96.
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_little_type2_layout
    }

}
