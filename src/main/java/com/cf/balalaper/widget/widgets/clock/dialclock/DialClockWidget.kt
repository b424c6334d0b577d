/*
 * Renders an analog clock widget from a JSON config into one bitmap shown inside RemoteViews.
 * renderJson parses the config, creates an AnalogClock sized to the dial dimensions, and hands it
 * to renderClock. renderClock loads the dial, hand, border and optional background images in one
 * batch through WidgetImageLoader, then applies the images and any tint. Only after that does it
 * sync the time and invoke the callback. The callback captures the finished clock view at widget
 * size and reports it through onComplete with a 3000 delay value. All sizes come from dimension
 * resources through open members that subclasses can override.
 */
package com.cf.balalaper.widget.widgets.clock.dialclock

import android.content.Context
import android.text.TextUtils
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.config.AnalogClockConfig
import com.cmcm.cfwallpaper.R

open class DialClockWidget(context: Context, tag: String) :
    BaseWidget2(
        context, tag
    ) {

    open fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    open fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open val dialWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_dial_width)

    open val dialHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_dial_height)

    open val pointerWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_pointer_width)
    /**
     * Used only as the corner radius of the background image request.
     */
    private val radius
        get() = getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    private fun renderClock(clock: AnalogClock, config: AnalogClockConfig, callback: () -> Unit) {
        // The four face layers are requested at dial size, and the border is requested at the full
        // widget size. The callback reads results back by each image's source string, so two
        // fields with the same string resolve to the same bitmap.
        val list = mutableListOf(
            ImageInfo(
                config.dialStyleImg,
                dialWidth,
                dialHeight
            ),
            ImageInfo(
                config.hourStyleImg,
                dialWidth,
                dialHeight
            ),
            ImageInfo(
                config.minuteStyleImg,
                dialWidth,
                dialHeight
            ),
            ImageInfo(
                config.secondStyleImg,
                dialWidth,
                dialHeight
            ),
            ImageInfo(
                config.borderImage,
                getWidth(),
                getHeight(),
            )
        )

        // A background color takes the place of the background image
        val backgroundColorInt = if (!TextUtils.isEmpty(config.backgroundColor)) {
            config.getBackgroundColorInt()
        } else {
            // The background image is rounded with radius and is requested only when no color is
            // configured.
            list.add(
                ImageInfo(
                    config.backgroundImage,
                    getWidth(),
                    getHeight(),
                    radius
                )
            )
            // A null color leaves data[config.backgroundImage] in the callback as the only input
            // for the face background.
            null
        }
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            list
        ) { data ->

            clock.setDialBitmap(data[config.dialStyleImg], false)
            clock.setHourBitmap(data[config.hourStyleImg], false)
            clock.setMinuteBitmap(data[config.minuteStyleImg], false)
            clock.setSecondBitmap(data[config.secondStyleImg], false)
            clock.setForegroundBitmap(data[config.borderImage], false)
            clock.setBackgroundFace(
                backgroundColorInt,
                data[config.backgroundImage],
                false
            )
            // The tint is applied only when imageColor is non-null and non-empty. It covers the
            // dial and the three hands but not the border or background.
            config.imageColor?.let {
                if (it.isNotEmpty()) {
                    clock.setDialTint(config.getImageColorInt(), false)
                    clock.setHourTint(config.getImageColorInt(), false)
                    clock.setMinuteTint(config.getImageColorInt(), false)
                    clock.setSecondTint(config.getImageColorInt(), false)
                }
            }
            // This runs after every bitmap and tint is set, and callback runs last, so the capture
            // in renderJson sees a complete face.
            clock.syncTime()
            callback()
        }
    }
    override fun renderJson(jsonString: String, onComplete: (id: Int, dealy: Long, view: RemoteViews?) -> Unit) {
        val config =
            JsonUtils.parseClass(jsonString, AnalogClockConfig::class.java)
        val vs = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        val clock = AnalogClock(getContext())
        clock.setDialSize(dialWidth, dialHeight, pointerWidth)
        // If parsing yields null, nothing is rendered and onComplete is never invoked.
        config?.apply {
            renderClock(clock, config) {
                // The capture uses the widget size, not the dial size. If it returns null, the
                // RemoteViews is still delivered, just without a new bitmap.
                val bitmap = BitmapUtils.captureView(getWidth(), getHeight(), clock, getTag())
                bitmap?.let {
                    vs.setImageViewBitmap(R.id.iv_widget, it)
                }
                onComplete(R.id.widget_root, 3000, vs)
            }
        }
    }
}
