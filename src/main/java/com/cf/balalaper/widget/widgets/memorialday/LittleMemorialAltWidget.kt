/*
 * Keeps all MemorialType14Widget behaviour and overrides only the layout resource id.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class LittleMemorialAltWidget(context: Context, widgetTag: String) : MemorialType14Widget(context, widgetTag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_little_type30_layout
    }
}
