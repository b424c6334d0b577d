package com.cf.balalaper.widget.widgets.clock.dialclock

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.clock.config.AnalogClockConfig
import com.cmcm.cfwallpaper.R

/**
 * Medium dial clock: the dial sits in a layout beside a date line, and the whole layout is captured
 * as the widget bitmap. Subclasses change the layout, the date text and what else the layout shows.
 */
open class MediumDialClockWidget(context: Context, tag: String) : DialClockWidget(context, tag) {

    val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    var textColor: Int? = null
    var font: Typeface = Typeface.DEFAULT

    fun getMiddleWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    fun getMiddleHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    override fun getWidth() = getMiddleWidth()
    override fun getHeight() = getMiddleHeight()

    open fun getLayoutRes(): Int = R.layout.cf_wallpaper_clock_medium_dial

    open fun getDatePattern(): String = DateUtils.getStringNow("MM月dd日 EEEE")

    open fun buildImageInfos(config: AnalogClockConfig): List<ImageInfo> = listOf(
        ImageInfo(config.dialStyleImg, dialWidth, dialHeight),
        ImageInfo(config.hourStyleImg, dialWidth, dialHeight),
        ImageInfo(config.minuteStyleImg, dialWidth, dialHeight),
        ImageInfo(config.secondStyleImg, dialWidth, dialHeight),
        ImageInfo(config.backgroundImage, getWidth(), getHeight(), radius),
        ImageInfo(config.borderImage, getWidth(), getHeight()),
    )

    open fun applyCalendarStyle(config: AnalogClockConfig, layout: View, data: Map<String, Bitmap?>) {}

    open fun applyExtras(config: AnalogClockConfig, layout: View, data: Map<String, Bitmap?>) {
        layout.findViewById<AnalogClock>(R.id.analog_clock)?.apply {
            setDialSize(dialWidth, dialHeight, pointerWidth)
            setDialBitmap(data[config.dialStyleImg], false)
            setHourBitmap(data[config.hourStyleImg], false)
            setMinuteBitmap(data[config.minuteStyleImg], false)
            setSecondBitmap(data[config.secondStyleImg], false)
            syncTime()
        }
    }

    override fun renderJson(jsonString: String, onComplete: (id: Int, dealy: Long, view: RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, AnalogClockConfig::class.java) ?: return
        textColor = config.getTextColorInt()
        font = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        val layout = ViewCache.getView(getContext(), InflaterKey(getLayoutRes(), getWidth(), getHeight()))
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), buildImageInfos(config)) { data ->
            setImageWithRoundedFallback(layout.findViewById<ImageView>(R.id.iv_bg), data[config.backgroundImage],
                config.getBackgroundColorInt(), radius.toFloat())
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), data[config.borderImage])
            setTextView(layout.findViewById<TextView>(R.id.tv_date), getDatePattern(), textColor, font)
            applyCalendarStyle(config, layout, data)
            applyExtras(config, layout, data)
            val vs = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            BitmapUtils.captureView(getWidth(), getHeight(), layout, getTag())?.let { vs.setImageViewBitmap(R.id.iv_widget, it) }
            onComplete(R.id.widget_root, 3000, vs)
        }
    }
}
