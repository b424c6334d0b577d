/*
 * Medium variant of SmallTextClockType9Widget that overrides only the width, the height and the
 * layout, using the shared medium dimensions.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class TextClockType9Widget(context: Context, tag: String)  : SmallTextClockType9Widget(context, tag)  {

    /**
     * getDimensionPixelOffset drops fractional pixels.
     */
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_medium_text_clock_type9_widget_layout
    }
}
