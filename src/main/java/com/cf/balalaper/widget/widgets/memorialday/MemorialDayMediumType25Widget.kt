/*
 * Medium memorial-day widget that keeps all behavior of MemorialType17Widget and swaps only its
 * layout resource.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 中尺寸倒数日
 */
open class MemorialDayMediumType25Widget(context: Context, tag: String) : MemorialType17Widget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_meduim_type25_layout
    }
}
