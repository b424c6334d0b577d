/*
 * Shows the first pinned photo behind a step circle bar on the third small layout.
 * buildImageRequests asks for that photo by path and size. The loaded bitmaps reach updateImages
 * in data, where the same path is the lookup key.
 */
package com.cf.balalaper.widget.widgets.stepcount

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.widgets.stepcount.config.StepCountConfig
import com.cmcm.cfwallpaper.R

open class SmallStepPinnedPhotoWidget(context: Context, tag: String) : StepWidgetBase(context, tag) {
    override fun updateProgress(config: StepCountConfig, layout: View, color: Int?, progress: Int) {
        // Color.WHITE is passed as a third colour argument beside the font colour.
        layout.findViewById<CirclePercentBar>(R.id.step_seek_bar)?.updatePercent(progress.toFloat(), color, Color.WHITE)
    }

    override fun updateImages(config: StepCountConfig, layout: View, data: Map<String, Bitmap>) {
        config.pinnedPhotoList?.takeIf { it.isNotEmpty() }?.get(0)?.let {
            // When data holds no bitmap for that path, null is passed on to
            // setImageBitmapWithTint.
            setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.step_pinned_photo), data[it.photoPath])
        }
    }

    override fun getLayoutId(): Int = R.layout.step_count_small_type3
    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    override fun buildImageRequests(config: StepCountConfig): MutableList<ImageInfo> {
        val items = super.buildImageRequests(config)
        config.pinnedPhotoList?.takeIf { it.isNotEmpty() }?.get(0)?.let {
            // Only the first list entry is requested. toInt turns a size such as 120.7 into 120.
            items += ImageInfo(it.photoPath, it.widthDP.toInt(), it.heightDP.toInt())
        }
        return items
    }
}
