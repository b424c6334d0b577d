/*
 * Reuses MemorialDayMiddleType12Holder unchanged except for its layout resource. Width and binding
 * are inherited.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialType22Widget(context: Context, tag: String) : MemorialDayMiddleType12Holder(context, tag) {
    override fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type22_layout

}
