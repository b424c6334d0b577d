/*
 * Shows two photos side by side in the type8 layout, each loaded as a square of the type8 view
 * width.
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
 * 左右并排的微件
 */
internal class SideBySideGalleryWidget(context: Context, tag: String) :
    BaseGalleryWidget2(context, tag) {

    /**
     * Pixel size from resources, used as both dimensions of each photo request.
     */
    private var viewWidth = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type8_view_width)

    /**
     * Expects at least two photos: with fewer, getImages()[1] throws IndexOutOfBoundsException.
     * Index 0 goes to the left view and index 1 to the right.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<ImageView>(R.id.imageViewLeft)?.setImageBitmap(data[getImages()[0].photoPath])
        layout.findViewById<ImageView>(R.id.imageViewRight)?.setImageBitmap(data[getImages()[1].photoPath])
    }

    /**
     * Replaces the base half-height requests. Both photos are viewWidth by viewWidth with a fixed
     * radius of 1 instead of the widget corner radius, and their order must match the indices in
     * bindImages.
     */
    override fun fillImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        imagePaths.addAll(
            listOf(
                ImageInfo(
                    mImages[0].photoPath,
                    viewWidth,
                    viewWidth,
                    1,
                    true
                ),
                ImageInfo(
                    mImages[1].photoPath,
                    viewWidth,
                    viewWidth,
                    1,
                    true
                ),
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small_type8
}
