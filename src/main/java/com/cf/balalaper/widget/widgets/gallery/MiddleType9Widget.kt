/*
 * Lays out three photos in the middle-size type9 gallery: one large bottom image and two smaller
 * left and right images. fillImagePaths requests each photo at its target size with rounded
 * corners, and bindImages puts the returned bitmaps, looked up by the same photoPath keys, into
 * the matching ImageViews.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

open class MiddleType9Widget(context: Context, tag: String) : BaseGalleryWidget2(context, tag) {

    private val middleViewWidth: Int =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type9_middle_view_width)

    private val viewRadius: Int =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type9_view_radius)

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_middle_type9

    /**
     * Reads indexes 0 to 2, so the image list needs at least three entries or this throws.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap>) {

        layout.findViewById<ImageView>(R.id.imageViewBottom)?.setImageBitmap(data[getImages()[0].photoPath])

        layout.findViewById<ImageView>(R.id.imageViewLeft)?.setImageBitmap(data[getImages()[1].photoPath])

        layout.findViewById<ImageView>(R.id.imageViewRight)?.setImageBitmap(data[getImages()[2].photoPath])
    }

    override fun fillImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {

        // Passes getHeight() as width, which reads the middle-widget width dimension, so the
        // bottom image loads at the full middle-widget size and uses the shared corner radius.
        imagePaths.add(
            ImageInfo(
                path = mImages[0].photoPath,
                width = getHeight(),
                height = getWidth(),
                radius = getCornerRadius(),
                centerCrop = true
            )
        )
        // The left and right photos are square at middleViewWidth and use the smaller type9
        // radius.
        imagePaths.add(
            ImageInfo(
                path = mImages[1].photoPath,
                width = middleViewWidth,
                height = middleViewWidth,
                radius = viewRadius,
                centerCrop = true
            )
        )
        imagePaths.add(
            ImageInfo(
                path = mImages[2].photoPath,
                width = middleViewWidth,
                height = middleViewWidth,
                radius = viewRadius,
                centerCrop = true
            )
        )

    }


    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }


}
