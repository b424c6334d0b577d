/*
 * Draws a small text widget on top of LittleWidget, replacing its layout, its two-layer background
 * and its text placement. Each background layer shows its image when one is set. The text and its
 * two side images are shifted by the same offset and tinted with the font color.
 */
package com.cf.balalaper.widget.widgets.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.widget.widgets.gallery.LittleWidget
import com.cf.balalaper.widget.widgets.gallery2.GalleryConfig
import com.cmcm.cfwallpaper.R

class TextSmallWidget(context: Context, tag: String) : LittleWidget(context, tag) {

    override val layoutId: Int get() {
        return R.layout.cf_wallpaper_text_small_type2
    }

    override fun renderBackground(
        layout: View,
        config: GalleryConfig,
        data: Map<String, Bitmap?>
    ) {
        // iv_bg2
        layout.findViewById<ImageView?>(R.id.iv_bg2)?.let {
            // The upper layer has no color fallback; with no image it is simply cleared.
            if (!TextUtils.isEmpty(config.backgroundImage2)) {
                it.setImageBitmap(data[config.backgroundImage2])
                it.background = null
            } else {
                it.setImageBitmap(null)
            }
        }

        layout.findViewById<ImageView?>(R.id.iv_bg)?.let {
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                it.setImageBitmap(data[config.backgroundImage])
                it.background = null
            } else {
                // Without an image, the lower layer becomes a rounded fill in bgColor.
                it.background = PaintDrawable(config.bgColor).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                it.setImageBitmap(null)
            }
        }
    }

    override fun renderText(
        layout: View,
        config: GalleryConfig
    ) {
        // The width and height fractions are treated as dp. With width 100 and offset 0.2, 20 dp
        // is converted to pixels and half of it is applied below.
        val deltaX = DensityUtils.dpToPx(getContext(), (width * config.textPositionHOffset).toFloat())
        val deltaY = DensityUtils.dpToPx(getContext(), (height * config.textPositionVOffset).toFloat())

        // TextView
        layout.findViewById<TextView?>(R.id.textView)?.apply {
            text = config.text
            typeface = font
            setTextColor(fontColor)
            // The size in sp is padding times one plus scale, then clamped; padding 14 and scale
            // 0.5 give 21 before clamping.
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP, clampToRange(
                    padding * (1 + scale)
                )
            )
            translationX = deltaX / 2f
            translationY = deltaY / 2f
        }

        // ImageView
        layout.findViewById<ImageView?>(R.id.image_left)?.apply {
            // Both side images get the text's shift, so all three stay aligned.
            setColorFilter(fontColor)
            translationX = deltaX / 2f
            translationY = deltaY / 2f
        }
        layout.findViewById<ImageView?>(R.id.image_right)?.apply {
            setColorFilter(fontColor)
            translationX = deltaX / 2f
            translationY = deltaY / 2f
        }
    }

}
