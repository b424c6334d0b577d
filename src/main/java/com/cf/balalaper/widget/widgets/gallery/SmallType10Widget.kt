/*
 * Shows two photos side by side in the small type10 gallery. fillImagePaths requests both photos
 * as viewWidth squares, center-cropped with radius 1. bindImages then takes the bitmaps by the
 * same photoPath keys and shapes each one with the gallery9 mask drawable before setting it.
 */
package com.cf.balalaper.widget.widgets.gallery

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.BitmapRoundUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

class SmallType10Widget(context: Context, tag: String) : BaseGalleryWidget2(context, tag) {

    private val viewWidth: Int =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_gallery_type10_view_width)


    override fun getLayoutId(): Int = R.layout.cf_wallpaper_gallery_small_type10

    /**
     * Reads indexes 0 and 1 of getImages(), so at least two photos are required; the mask, not the
     * load radius, gives the final shape.
     */
    override fun bindImages(layout: View, data: Map<String, Bitmap>) {
        layout.findViewById<ImageView>(R.id.imageViewLeft)?.let { imageView ->
            imageView.setImageBitmap(
                BitmapRoundUtils.BitmapMasker.applyMask(
                    imageView.context,
                    data[getImages()[0].photoPath],
                    R.drawable.cf_wallpaper_gallery9_mask
                )
            )

        }
        layout.findViewById<ImageView>(R.id.imageViewRight)?.let { imageView ->
            imageView.setImageBitmap(
                BitmapRoundUtils.BitmapMasker.applyMask(
                    imageView.context,
                    data[getImages()[1].photoPath],
                    R.drawable.cf_wallpaper_gallery9_mask
                )
            )
        }
    }

    /**
     * Radius 1 keeps the loaded corners almost square, which leaves the outline to the mask
     * applied in bindImages.
     */
    override fun fillImagePaths(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {

        imagePaths.add(
            ImageInfo(
                path = mImages[0].photoPath,
                width = viewWidth,
                height = viewWidth,
                radius = 1,
                centerCrop = true
            )
        )
        imagePaths.add(
            ImageInfo(
                path = mImages[1].photoPath,
                width = viewWidth,
                height = viewWidth,
                radius = 1,
                centerCrop = true
            )
        )


    }

}
