/*
 * Uses LittleWidget with the type3 layout.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import com.cf.balalaper.widget.widgets.gallery2.GalleryConfig
import com.cmcm.cfwallpaper.R

class SmallType3Widget(context: Context, tag: String) : LittleWidget(context, tag) {
    override val layoutId: Int get() = R.layout.cf_wallpaper_gallery_small_type3

    override fun setRefreshCallback(config: GalleryConfig) {
        // With no image list, the displayed key is pinned to currentImage instead of running the
        // parent's refresh callback.
        if (config.images.isEmpty()) {
            currentImageKey = config.currentImage

        } else {
            super.setRefreshCallback(config)
        }
    }

}
