/*
 * Sets the size and layout for a small square gallery widget built on BaseGalleryWidget. It uses a
 * 158 by 158 base size and takes its pixel width and height from the little-widget dimension
 * resources.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cmcm.cfwallpaper.R

class LittleSquareWidget(context: Context, tag: String) : BaseGalleryWidget(context, tag) {

    private val width = 158f
    private val height = 158f
    private val radius = 20f
    private val padding = 20f

    override val baseWidth: Float get() = width

    override val baseHeight: Float get() = height

    /**
     * Reports the padding value, 20, as the text size.
     */
    override val textSize: Float get() = padding

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

}
