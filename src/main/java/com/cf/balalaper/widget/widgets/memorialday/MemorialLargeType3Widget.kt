/*
 * Big-size variant of MemorialDayMiddleType3Widget. It changes only the width, the height and the
 * layout; the layout is supplied through getLayoutRes, the parent's layout hook, rather than
 * through getLayoutId.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialLargeType3Widget(context: Context, tag: String) : MemorialDayMiddleType3Widget(context, tag) {
    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_memorialday_large_type3_layout
    }
}
