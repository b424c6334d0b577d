/*
 * Sets up the base shortcut holder for the medium layout and reads the default height and middle
 * height from dimension resources on every call, with no caching.
 */
package com.cf.balalaper.widget.widgets.shortcut

import android.content.Context
import com.cmcm.cfwallpaper.R

class MediumShortcutWidget(context: Context, tag: String) : ShortcutHolder(context, tag) {

    override fun getDefaultWidgetHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun getMiddleWidgetHeight() =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun getLayoutId() = R.layout.cf_wallpaper_shortcut_medium_type1
}
