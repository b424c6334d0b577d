/*
 * A type-14 clock with only the layout changed to type 15; the size comes from
 * TextClockType14Widget.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import com.cmcm.cfwallpaper.R

class TextClockType15Widget(context: Context, tag: String) : TextClockType14Widget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_text_clock_medium_type15
    }
}
