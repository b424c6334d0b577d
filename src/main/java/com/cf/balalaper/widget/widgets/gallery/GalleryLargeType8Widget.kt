/*
 * Lays out four photos in a two-by-two grid. fillImagePaths queues load requests for the first
 * four PhotoItems as square tiles viewWidth pixels on each side. bindImages then places the bitmap
 * for each of the first four getImages() entries into the matching corner view, looked up by photo
 * path. Both methods index positions 0 to 3 directly, so fewer than four items throws
 * IndexOutOfBoundsException, and an entry that is not a PhotoItem fails the cast.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

class GalleryLargeType8Widget(context: Context, tag: String) :
    BaseGalleryWidget2(context, tag) {

    /**
     * Read once at construction and used for both sides, so each tile request is square.
     */
    private var viewWidth =
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type10_view_width)

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }


    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_gallery_large_type8
    }

    override fun bindImages(
        layout: View,
        data: Map<String, Bitmap>
    ) {
        val imageViewLeftTop = layout.findViewById<ImageView>(R.id.imageViewLeftTop)
        // Each lookup is by photoPath, so a path whose bitmap did not load clears that tile.
        imageViewLeftTop?.setImageBitmap(data.get((getImages()[0] as PhotoItem).photoPath))
        val imageViewRightTop = layout.findViewById<ImageView>(R.id.imageViewRightTop)
        imageViewRightTop?.setImageBitmap(data.get((getImages()[1] as PhotoItem).photoPath))
        val imageViewLeftBottom = layout.findViewById<ImageView>(R.id.imageViewLeftBottom)
        imageViewLeftBottom?.setImageBitmap(data.get((getImages()[2] as PhotoItem).photoPath))
        val imageViewRightBottom = layout.findViewById<ImageView>(R.id.imageViewRightBottom)
        imageViewRightBottom?.setImageBitmap(data.get((getImages()[3] as PhotoItem).photoPath))
    }

    override fun fillImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        // Every tile uses a fixed radius of 1 instead of getRadius, and each is loaded with the
        // same flag as the base gallery images.
        imagePaths.add(
            ImageInfo(
                mImages[0].photoPath, viewWidth, viewWidth, 1, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[1].photoPath, viewWidth, viewWidth, 1, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[2].photoPath, viewWidth, viewWidth, 1, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[3].photoPath, viewWidth, viewWidth, 1, true
            )
        )
    }
}
