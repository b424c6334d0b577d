/*
 * Shows two photos in two rows in the type6 layout, each requested at the same size.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

/**
 * 两行
 */
internal class TwoRowGalleryWidget(context: Context, tag: String) :
    BaseGalleryWidget2(context, tag) {

    /**
     * Needs at least two photos; index 0 fills the top view and index 1 the bottom view.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<ImageView>(R.id.imageViewTop)?.setImageBitmap(data[getImages()[0].photoPath])
        layout.findViewById<ImageView>(R.id.imageViewBottom)?.setImageBitmap(data[getImages()[1].photoPath])
    }

    /**
     * Both requests pass the full getHeight() and half of getWidth() with the widget corner
     * radius. For a 100 by 200 widget, each is 100 by 100.
     */
    override fun fillImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        imagePaths.addAll(
            listOf(
                ImageInfo(
                    mImages[0].photoPath,
                    getHeight(),
                    (getWidth() / 2),
                    getCornerRadius(),
                    true
                ),
                ImageInfo(
                    mImages[1].photoPath,
                    getHeight(),
                    (getWidth() / 2),
                    getCornerRadius(),
                    true
                ),
            )
        )
    }

    /**
     * The layout must contain imageViewTop and imageViewBottom to match bindImages.
     */
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small_type6

}
