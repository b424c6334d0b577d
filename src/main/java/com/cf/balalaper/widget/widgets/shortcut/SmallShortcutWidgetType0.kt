/*
 * Uses the small type0 layout and gives the widget radius dimension as its text size, read from
 * resources on every access.
 */
package com.cf.balalaper.widget.widgets.shortcut

import android.content.Context
import com.cmcm.cfwallpaper.R

class SmallShortcutWidgetType0(context: Context, tag: String) : ShortcutHolder(context, tag) {
    override val textSize: Int get() =
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    override fun getLayoutId() = R.layout.cf_wallpaper_shortcut_small_type0
}
