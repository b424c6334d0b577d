/*
 * Gives MemorialDayType9Widget the big-widget width and height and supplies the middle type9
 * layout through getLayoutRes. All rendering and binding stay in the parent class.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

class MemorialMiddleType9Widget(context: Context, tag:String): MemorialDayType9Widget(context, tag) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type9_layout
    }
}
