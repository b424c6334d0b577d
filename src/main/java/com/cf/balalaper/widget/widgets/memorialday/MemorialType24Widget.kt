/*
 * The three-slot countdown widget with its own layout and larger numbers in the first slot.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialType24Widget(context: Context, tag: String) : MemorialMiddleWidget2(context, tag) {
    override fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type24_layout

    /**
     * Slot 0 gets 33F for 4-character counts and 23F for 5 or more, so "1234" gives 33F. Other
     * slots use the base sizes.
     */
    override fun getTextSize(length: Int, index: Int): Float? {
        when (index) {
            0 -> return when {
                length == 4 -> 33F
                length >= 5 -> 23F
                else -> null
            }
            else -> return super.getTextSize(length, index)
        }
    }
}
