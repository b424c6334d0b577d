/*
 * Gives AppletWidget one fixed medium layout, whatever the item list holds, and pixel sizes read
 * from the common middle-widget dimension resources.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import com.cf.balalaper.widget.widgets.shortcut.model.AppletItem
import com.cmcm.cfwallpaper.R

class HealthCodeMediumApplet(context: Context, tag: String) : AppletWidget(context, tag) {
    override fun resolveItemLayout(itemList: List<AppletItem>): Int {
        return R.layout.cf_wallpaper_health_code_medium
    }

    override fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)


    /**
     * Reads the common middle-widget height dimension as a whole pixel offset, in the same way as
     * the other size getter.
     */
    override fun getMiddleHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)


}
