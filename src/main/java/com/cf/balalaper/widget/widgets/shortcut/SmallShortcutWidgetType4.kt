/*
 * Overrides only the layout id, choosing small type4; everything else comes from ShortcutHolder.
 */
package com.cf.balalaper.widget.widgets.shortcut

import android.content.Context
import com.cmcm.cfwallpaper.R

class SmallShortcutWidgetType4(context: Context, tag: String) : ShortcutHolder(context, tag) {
    override fun getLayoutId() = R.layout.cf_wallpaper_shortcut_small_type4
}
