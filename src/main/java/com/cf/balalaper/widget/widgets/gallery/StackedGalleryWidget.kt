/*
 * Stacks one photo over another in the type9 layout. The bottom photo fills the widget and the top
 * one is a smaller square with its own corner radius.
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
 * 套娃式
 */
internal class StackedGalleryWidget(context: Context, tag: String) :
    BaseGalleryWidget2(context, tag) {

    /**
     * Side length, in pixels, of the square top photo.
     */
    private var viewWidth =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type9_view_width)
    /**
     * Corner radius for the top photo only; the bottom photo keeps the widget radius.
     */
    private var viewRadius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type9_view_radius)

    /**
     * Index 0 is the bottom view and index 1 the top view, so at least two photos are required.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<ImageView>(R.id.imageViewBottom)
            ?.setImageBitmap(data[getImages()[0].photoPath])
        layout.findViewById<ImageView>(R.id.imageViewTop)
            ?.setImageBitmap(data[getImages()[1].photoPath])
    }

    /**
     * The first request uses the full widget size (getHeight() / 1 equals getHeight()). The second
     * is viewWidth by viewWidth rounded by viewRadius, matching the views bound at the same
     * indices.
     */
    override fun fillImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        imagePaths.addAll(
            listOf(
                ImageInfo(
                    mImages[0].photoPath,
                    (getHeight() / 1),
                    (getWidth()),
                    getCornerRadius(),
                    true
                ),
                ImageInfo(
                    mImages[1].photoPath,
                    viewWidth,
                    viewWidth,
                    viewRadius,
                    true
                ),
            )
        )
    }

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small_type9
}
