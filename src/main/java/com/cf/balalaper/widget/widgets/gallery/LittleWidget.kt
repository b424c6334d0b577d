/*
 * Configures StyledWidget for the small size. It uses a 158 by 158 base size with padding 20, the
 * small gallery layout and pixel dimensions from the little-widget resources.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Small size
 */
open class LittleWidget(context: Context, tag: String) : StyledWidget(context, tag) {
    private val radius = 20f
    override val width = 158f
    override val height = 158f
    override val padding = 20f

    override val layoutWidth: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override val layoutId: Int get() = R.layout.cf_wallpaper_gallery_small

    override val layoutHeight: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }
}
