/*
 * Shows four photos in a middle-size gallery widget built on BaseGalleryWidget2. fillImagePaths
 * turns the first four photo items into square load requests, all using one dimension-resource
 * size. bindImages then looks up each loaded bitmap by photo path and places it in one of four
 * image views, so photo i lands in the i-th view (Left, CenterLeft, CenterRight, Right). Both
 * methods index 0 to 3 directly, so a list with fewer than four items throws
 * IndexOutOfBoundsException.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

open class FourImageWidget(context: Context, tag: String) : BaseGalleryWidget2(context, tag) {
    private var viewWidth = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type10_view_width)
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_middle_type10

    /**
     * A path missing from data gives a null bitmap, which empties that view. A view id that is
     * absent from the layout is skipped.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap>) {
       layout.findViewById<ImageView>(R.id.imageViewLeft)?.let {
           it.setImageBitmap(data[getImages()[0].photoPath])
       }

        layout.findViewById<ImageView>(R.id.imageViewCenterLeft)?.let {
            it.setImageBitmap(data[getImages()[1].photoPath])
        }

        layout.findViewById<ImageView>(R.id.imageViewCenterRight)?.let {
            it.setImageBitmap(data[getImages()[2].photoPath])
        }

        layout.findViewById<ImageView>(R.id.imageViewRight)?.let {
            it.setImageBitmap(data[getImages()[3].photoPath])
        }
    }

    override fun fillImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        imagePaths += ImageInfo(mImages[0].photoPath, viewWidth, viewWidth, 1, true)
        imagePaths += ImageInfo(mImages[1].photoPath, viewWidth, viewWidth, 1, true)
        imagePaths += ImageInfo(mImages[2].photoPath, viewWidth, viewWidth, 1, true)
        imagePaths += ImageInfo(mImages[3].photoPath, viewWidth, viewWidth, 1, true)
    }
}
