/*
 * Renders a medium text widget from a JSON style into a bitmap inside a RemoteViews container.
 * renderJson parses the style, takes a cached inflated layout for this size and hands both to
 * bindStyle. bindStyle loads the background and border bitmaps, then fills the background, frame
 * and text views. Only after bindStyle calls back is the layout captured and the container
 * delivered through onComplete.
 */
package com.cf.balalaper.widget.widgets.text

import android.content.Context
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.textstyle.TextWidgetConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class TextMediumWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Width and height read the dimension resources again on each access, while radius is read
     * only once, lazily.
     */
    val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    val radius by lazy {
        getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }
    val layoutId: Int
        get() = R.layout.cf_wallpaper_text_medium_type3

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val style: TextWidgetConfig? = JsonUtils.parseClass(jsonString, TextWidgetConfig::class.java)
        // The cache is keyed by layout id and size, so the view may still hold an earlier render's
        // values; bindStyle resets each view it touches.
        val layout = ViewCache.getView(getContext(), InflaterKey(layoutId, width, height))
        val wrapperLayout = RemoteViews(
            getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
        )

        bindStyle(style, layout) {
            val bitmap = BitmapUtils.captureView(width, height, layout, getTag())
            // A failed capture still delivers the container, just with no bitmap set.
            if (bitmap != null) {
                wrapperLayout.setImageViewBitmap(R.id.iv_widget, bitmap)
            }

            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), wrapperLayout)
        }
    }

    private fun bindStyle(style: TextWidgetConfig?, view: View, onDone: () -> Unit) {
        // A null style skips binding, so the cached layout is captured as it stands.
        if (style == null) {
            onDone()
            return
        }

        val textColor = style.getTextColorValue()
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), style.getFontFamilyPath())
        val imageItems = arrayListOf<ImageInfo>().apply {
            add(ImageInfo(style.getBackgroundImage(), width, height, radius, true))
            add(ImageInfo(style.getBorderImage(), width, height))
        }

        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            imageItems
        ) { data ->
            // bg
            view.findViewById<ImageView?>(R.id.iv_bg)?.apply {
                if (!TextUtils.isEmpty(style.getBackgroundImage())) {
                    // With a background image, the bitmap is shown and any rounded fill is
                    // cleared. Otherwise a rounded fill in the background color replaces the
                    // bitmap.
                    setImageBitmap(data[style.getBackgroundImage()])
                    background = null
                } else {
                    background = PaintDrawable(style.getBackgroundColorValue()).apply {
                        setCornerRadius(radius.toFloat())
                    }
                    setImageBitmap(null)
                }
            }

            // frame
            view.findViewById<ImageView?>(R.id.iv_frame)?.apply {
                // A border key missing from the map yields a null bitmap, which clears any earlier
                // frame.
                setImageBitmap(data[style.getBorderImage()])
            }

            // text
            view.findViewById<TextView?>(R.id.tv_text)?.apply {
                text = style.getText()
                setTypeface(typeface)
                setTextColor(textColor)
            }

            //end
            onDone()
        }
    }
}
