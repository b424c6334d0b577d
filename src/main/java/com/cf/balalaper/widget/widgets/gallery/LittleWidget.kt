package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

/**
 * Small size
 */
open class LittleWidget(context: Context, tag: String) : StyledWidget(context, tag) {
    /**
     * Base design size of a 158 x 158 square with 20 padding.
     */
    private val radius = 20f
    private val width = 158f
    private val height = 158f
    private val padding = 20f

    override fun getWidth(): Float = width

    override fun getHeight(): Float = height

    override fun getPadding(): Float = padding

    /**
     * Pixel size of the inflated layout is read from the little-widget dimens.
     */
    override fun getLayoutWidth(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small

    override fun getLayoutHeight(): Int {
        return context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }
}
