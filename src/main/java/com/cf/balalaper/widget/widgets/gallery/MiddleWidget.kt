package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * 中型
 */
open class MiddleWidget(context: Context, tag: String) : StyledWidget(context, tag) {
    /**
     * Base design size and padding; 338 x 158 is about 2.14 times as wide as it is tall.
     */
    private val radius = 20f
    private val width = 338f
    private val height = 158f
    private val padding = 25f

    override fun getWidth(): Float = width

    override fun getHeight(): Float = height

    override fun getPadding(): Float = padding

    /**
     * Pixel size of the inflated layout comes from dimens, not from the base size above.
     */
    override fun getLayoutWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_middle

    override fun getLayoutHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }
}
