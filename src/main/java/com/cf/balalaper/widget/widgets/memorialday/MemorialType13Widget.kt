/*
 * Draws a little-size memorial-day widget that holds up to two photos, left and right, each cut by
 * the same mask drawable. addImageItems picks which photo paths get decoded and at what size.
 * bindImages later receives the decoded bitmaps in a map keyed by photoPath and places them, so
 * both methods must agree on using the first two entries.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.BitmapRoundUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cmcm.cfwallpaper.R

open class MemorialType13Widget(context: Context, tag: String) : MemorialDayMiddleWidget(context, tag) {

    /**
     * Layout and pixel size here come from the little-widget resources in place of the parent's
     * middle-size values.
     */
    override val layoutId: Int
        get() = R.layout.cf_wallpaper_memorialday_little_type13_layout

    override val middleWidth: Int
        get() {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        }

    override val middleHeight: Int
        get() {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
        }


    override fun bindImages(layout: View, data: Map<String, Bitmap?>) {
        // With no photos, both views are left untouched and keep any bitmap they showed before.
        if (images.isEmpty()) return
        val imageViewLeft = layout.findViewById<ImageView>(R.id.imageViewLeft)
        imageViewLeft?.setImageBitmap(
            BitmapRoundUtils.applyMask(imageViewLeft.context,
                data[images[0].photoPath],
                R.drawable.cf_wallpaper_memorialday13_mask
            )
        )
        // With one photo the right view is cleared, so a cached layout drops an earlier second photo.
        val imageViewRight = layout.findViewById<ImageView>(R.id.imageViewRight)
        imageViewRight?.setImageBitmap(
            BitmapRoundUtils.applyMask(imageViewRight.context,
                images.getOrNull(1)?.let { data[it.photoPath] },
                R.drawable.cf_wallpaper_memorialday13_mask
            )
        )

    }

    override fun addImageItems(
        imagePaths: MutableList<ImageInfo>,
        mImages: List<PhotoItem>
    ) {
        if (mImages.isEmpty()) return
        // Both photos are requested at 110 by 90 dp; entries past index 1 are never requested or
        // shown.
        val imageWidth = DensityUtils2.dpToPx(110f)
        val imageHeight = DensityUtils2.dpToPx(90f)
        imagePaths.add(ImageInfo(mImages[0].photoPath, imageWidth, imageHeight, 1, true))
        if (mImages.size > 1) imagePaths.add(ImageInfo(mImages[1].photoPath, imageWidth, imageHeight, 1, true))

    }

}
