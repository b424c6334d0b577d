/*
 * Lays out three photos: one large image along the bottom and two small square tiles on the right
 * and left. fillImagePaths requests the first image at the widget's own size and corner radius,
 * and the next two at viewWidth pixels square with viewRadius corners. bindImages maps positions
 * 0, 1 and 2 of getImages() to the bottom, right and left views by photo path. At least three
 * items are needed, or the direct indexing throws.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

class GalleryLargeType9Widget(context: Context, tag: String) :
    BaseGalleryWidget2(context, tag) {

    /**
     * Both sizes are read once at construction, and the two small tiles share them.
     */
    private var viewWidth =
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type10_view_width)
    private var viewRadius =
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type9_view_radius)

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_gallery_large_type9
    }

    override fun bindImages(
        layout: View,
        data: Map<String, Bitmap>,
    ) {
        val imageViewBottom = layout.findViewById<ImageView>(R.id.imageViewBottom)
        // A path with no loaded bitmap leaves its view empty.
        imageViewBottom?.setImageBitmap(data.get((getImages()[0] as PhotoItem).photoPath))
        val imageViewRight = layout.findViewById<ImageView>(R.id.imageViewRight)
        imageViewRight?.setImageBitmap(data.get((getImages()[1] as PhotoItem).photoPath))
        val imageViewLeft = layout.findViewById<ImageView>(R.id.imageViewLeft)
        imageViewLeft?.setImageBitmap(data.get((getImages()[2] as PhotoItem).photoPath))
    }

    override fun fillImagePaths(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        // Only this request takes its size and corners from the widget itself, so it matches the
        // large bottom view.
        imagePaths.add(
            ImageInfo(
                mImages[0].photoPath, getHeight(), getWidth(), getCornerRadius(), true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[1].photoPath, viewWidth, viewWidth, viewRadius, true
            )
        )
        imagePaths.add(
            ImageInfo(
                mImages[2].photoPath, viewWidth, viewWidth, viewRadius, true
            )
        )
    }
}
