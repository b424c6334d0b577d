/*
 * Medium-size variant of the type-10 clock: it keeps whatever SmallClockType10Widget renders and
 * only swaps in the common middle widget width and height and the medium text-clock layout.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class MediumTextClockType10Widget(context: Context, tag: String) : SmallClockType10Widget(context, tag) {

    override fun getWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun getLayoutId() = R.layout.cf_wallpaper_medium_text_clock_type10_widget_layout
}
