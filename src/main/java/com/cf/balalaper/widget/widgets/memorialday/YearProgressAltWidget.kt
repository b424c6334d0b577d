/*
 * Keeps YearProgressWidget's percent binding and ring update, and changes only the layout
 * resource.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class YearProgressAltWidget(context: Context, widgetTag: String) : YearProgressWidget(context, widgetTag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type23_layout
    }

}
