/*
 * Renders a medium text clock as one bitmap for a RemoteViews widget. renderJson parses a
 * TextClockConfig and takes a view of the right size from ViewCache. It hands that view to
 * bindConfig, which loads the typeface and three images and fills the view inside the image
 * loader's callback. Only after that callback does renderJson capture the view into a bitmap in
 * the container layout and report through onComplete. The time, date, period and weekday are read
 * when the callback runs.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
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
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.clock.config.TextClockConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class TextClockType5Widget(context: Context, tag: String) : BaseWidget2(context, tag) {


    /**
     * The same width and height size the cached view, the requested images and the captured
     * bitmap, so all three match.
     */
    fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }


    fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_medium_text_clock_type5_widget_layout
    }


    /**
     * Resolved on the first getCornerRadius call and then reused; getDimensionPixelSize rounds the
     * dimension.
     */
    private val radiusLazy = lazy {
        context.resources.getDimensionPixelSize(
            R.dimen.cf_wallpaper_widget_radius
        )
    }

    fun getCornerRadius(): Int {
        return radiusLazy.value
    }


    /**
     * If parsing gives a null config, bindConfig calls back at once and the cached view is
     * captured as it is.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val cacheView = ViewCache.getView(
            getContext(), InflaterKey(
                layoutId = getLayoutId(),
                width = getWidgetWidth(),
                height = getWidgetHeight()
            )
        )
        val remoteViews = RemoteViews(
            getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
        )

        // Capture must sit in this callback, because the images load asynchronously and an earlier
        // capture would miss them.
        bindConfig(config, cacheView) {
            val bitmap = BitmapUtils.captureView(
                width = getWidgetWidth(),
                height = getWidgetHeight(),
                view = cacheView,
                tag = getTag()
            )
            // When capture returns null, onComplete still receives the RemoteViews, just without
            // an image on iv_widget.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Passes the root id, TimeUnit's 3000 ms and the container views.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(3), remoteViews)
        }
    }


    /**
     * With a null config it only calls onComplete. Otherwise onComplete runs from the end of the
     * image callback, after every text and image has been set.
     */
    private fun bindConfig(config: TextClockConfig?, view: View, onComplete: () -> Unit) {

        config?.let {
            val textColor = it.getTextColorInt()
            val fontTypeFace = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)

            // 异步加载所有Bitmap（包含背景）
            val allImages = listOf(
                ImageInfo(
                    path = "template7/widget_text_clock_type5_bg.png",
                    width = getWidgetWidth(),
                    height = getWidgetHeight(),
                    radius = getCornerRadius()
                ),
                ImageInfo(
                    // 背景图
                    path = config.backgroundImage,
                    width = getWidgetWidth(),
                    height = getWidgetHeight(),
                    radius = getCornerRadius()
                ), ImageInfo(
                    path = config.borderImage,
                    width = getWidgetWidth(),
                    height = getWidgetHeight()
                )
            )

            // The callback looks each bitmap up by the path it was requested with. A path with no
            // entry yields null, which clears that ImageView.
            WidgetImageLoader.loadBitmapsWithCallback(
                context = getContext(),
                imageInfos = allImages,
                callback = { bitmapMap ->

                    view.findViewById<ImageView>(R.id.iv_style_bg)?.setImageBitmap(
                        bitmapMap["template7/widget_text_clock_type5_bg.png"]
                    )
                    view.findViewById<ImageView>(R.id.iv_bg)?.let {
                        // Both branches write the image and the background, so nothing from an
                        // earlier bind of this view is left. An image path clears the background,
                        // and a colour clears the image.
                        var background: Drawable? = null
                        if (!TextUtils.isEmpty(config.backgroundImage)) {
                            it.setImageBitmap(bitmapMap[config.backgroundImage])
                        } else {
                            // Rounding the colour fill with the same radius matches the corners of
                            // the loaded images.
                            background =
                                PaintDrawable(config.getBackgroundColorInt()).apply {
                                    setCornerRadius(
                                        getCornerRadius().toFloat()
                                    )
                                }
                            it.setImageBitmap(null)
                        }
                        it.setBackground(background)
                        // This call is nested here, so the frame is set only when iv_bg exists in
                        // the layout.
                        view.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(
                            bitmapMap[config.borderImage]
                        )
                    }


                    val timeText = formatHourText(config.dayOfHours)
                    view.findViewById<TextView>(R.id.tv_time)?.let {
                        it.text = timeText
                        it.typeface = fontTypeFace
                        it.setTextColor(textColor)
                    }
                    view.findViewById<TextView>(R.id.tv_date)?.let {
                        it.text = getDateString()
                        it.typeface = fontTypeFace
                        it.setTextColor(textColor)
                    }
                    view.findViewById<TextView>(R.id.tv_day_time)?.let {
                        // The period and weekday keep the layout's font and take only the colour.
                        it.text = getDayPeriod()
                        it.setTextColor(textColor)
                    }
                    view.findViewById<TextView>(R.id.tv_week)?.let {
                        it.text = DateUtils.currentTime().getChineseShortWeekday()
                        it.setTextColor(textColor)
                    }

                    onComplete()
                }
            )
        } ?: onComplete()
    }


    companion object

    /**
     * Only a value of exactly 24 picks HH; 12, 0 or any other value falls to hh, so in the usual
     * pattern letters 15:05 shows as 03:05.
     */
    private fun formatHourText(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    private fun getDateString(): String {
        val timeInfo = DateUtils.currentTime()
        // Zero-pads each part: month 3 and day 7 become 03 and 07, the year is padded to four
        // digits, and dots join them.
        return "%04d.%02d.%02d".format(timeInfo.getYear(), timeInfo.getMonth(), timeInfo.getMonthDay())
    }

    private fun getDayPeriod(): String {
        val timeInfo = DateUtils.currentTime()
        // Hours below 12 give the forenoon string, so hour 11 is forenoon and hour 12 is already
        // afternoon.
        val resId = if (timeInfo.getHour() < 12) R.string.time_forenoon else R.string.time_afternoon
        return getContext().getString(resId)
    }
}
