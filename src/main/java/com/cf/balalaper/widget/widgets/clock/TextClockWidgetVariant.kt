/*
 * Uses the same text clock rendering as TextClockWidget, drawn with the type15 layout instead.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

open class TextClockWidgetVariant(context: Context, tag: String) : TextClockWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_text_clock_small_type15
}
