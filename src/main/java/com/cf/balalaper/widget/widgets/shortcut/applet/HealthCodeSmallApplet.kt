/*
 * Picks a small layout from the type of the first applet item. Itinerary types get the itinerary
 * card, and every other case gets the health code layout.
 */
package com.cf.balalaper.widget.widgets.shortcut.applet

import android.content.Context
import com.cf.balalaper.widget.widgets.shortcut.model.AppletItem
import com.cmcm.cfwallpaper.R

class HealthCodeSmallApplet(context: Context, tag: String) : AppletWidget(context, tag) {
    override fun resolveItemLayout(itemList: List<AppletItem>): Int {
        // An empty list cannot be indexed, so it falls back to the health code layout here.
        if (itemList.isEmpty()) return R.layout.cf_wallpaper_health_code_small
        val item = itemList[0]
        // Only the first item decides the layout. Unknown type strings get the same layout as the
        // health types.
        return when (item.appletType) {
            "wx_health", "zfb_health" -> {
                R.layout.cf_wallpaper_health_code_small
            }
            "wx_itinerary", "zfb_itinerary" -> {
                R.layout.cf_wallpaper_itinerary_card_small
            }
            else -> R.layout.cf_wallpaper_health_code_small
        }
    }
}
