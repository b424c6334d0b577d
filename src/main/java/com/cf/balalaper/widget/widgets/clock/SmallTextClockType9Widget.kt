/*
 * Reuses the split-clock bind and capture unchanged, changing only the layout and shortening the
 * date line to month and day.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cf.balalaper.utils.DateUtils
import com.cmcm.cfwallpaper.R

open class SmallTextClockType9Widget(context: Context, tag: String) : SplitClockWidget(context, tag) {
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_small_text_clock_type9_widget_layout

    override fun getDateText(): String {
        // The year is dropped, so 7 March renders as "03-07".
        return DateUtils.getStringNow("MM-dd")
    }
}
