/*
 * A middle-width PersonalMemorialWidget that changes only the width and layout resource. All
 * binding is inherited from the parent.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import com.cmcm.cfwallpaper.R

open class MemorialType17Widget(context: Context, tag: String) : PersonalMemorialWidget(context, tag) {

    override fun getWidthPx(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type17_layout

}
