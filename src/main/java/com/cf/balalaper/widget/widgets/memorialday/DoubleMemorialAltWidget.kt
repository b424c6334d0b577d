/*
 * Reuses every binding from DoubleMemorialWidget and only swaps the layout it inflates.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class DoubleMemorialAltWidget(context: Context, widgetTag: String) : DoubleMemorialWidget(context, widgetTag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type27_layout
    }

}
