/*
 * Same days-elapsed and days-left binding as MemorialDaysLeftWidget, with a different layout
 * resource.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialType23Widget(context: Context, tag: String) : MemorialDaysLeftWidget(context, tag) {
    override fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type23_layout
}
