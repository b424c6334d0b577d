/*
 * Configures StyledWidget for the middle size. It uses a 338 by 158 base size with padding 25, the
 * middle gallery layout and pixel dimensions from the middle-widget resources.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 中型
 */
open class MiddleWidget(context: Context, tag: String) : StyledWidget(context, tag) {
    private val radius = 20f
    override val width = 338f
    override val height = 158f
    override val padding = 25f

    override val layoutWidth: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override val layoutId: Int get() = R.layout.cf_wallpaper_gallery_middle

    override val layoutHeight: Int get() {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }
}
