/*
 * Renders a medium text clock with a two-line time as one bitmap for a RemoteViews widget.
 * renderJson parses a TextClockConfig, fetches a sized view from ViewCache and passes it to
 * bindConfig. bindConfig loads the config's font and two images and fills the view in the loader's
 * callback. Only then does renderJson capture the view into a bitmap in the container layout. The
 * weekday and month-day labels use a fixed font asset instead of the config's font.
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

class TextClockType7Widget(context: Context, tag: String) : BaseWidget2(context, tag) {


    fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }


    fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_medium_text_clock_type7_widget_layout
    }


    /**
     * Computed on the first getCornerRadius call and cached after that.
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
     * With a null config the callback runs at once, and the untouched cached view is captured.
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

        // Capture waits for this callback, because the images load asynchronously and an earlier
        // bitmap would lack them.
        bindConfig(config, cacheView) {
            val bitmap = BitmapUtils.captureView(
                width = getWidgetWidth(),
                height = getWidgetHeight(),
                view = cacheView,
                tag = getTag()
            )
            // A null capture still reaches onComplete, with the RemoteViews but no bitmap.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Reports the root view id, 3000 ms and the built views.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(3), remoteViews)
        }
    }


    /**
     * onComplete runs immediately for a null config; otherwise it runs from the end of the image
     * callback.
     */
    private fun bindConfig(config: TextClockConfig?, view: View, onComplete: () -> Unit) {

        config?.let {
            val textColor = it.getTextColorInt()
            // This font is used only for the time; the two labels load their own font below.
            val fontTypeFace = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)

            // 异步加载所有Bitmap（包含背景）
            val allImages = listOf(
                ImageInfo(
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

            // Unlike type 5, there is no fixed style background here. Bitmaps are looked up by
            // their requested paths, and a missing one sets null, which clears the ImageView.
            WidgetImageLoader.loadBitmapsWithCallback(
                context = getContext(),
                imageInfos = allImages,
                callback = { bitmapMap ->

                    view.findViewById<ImageView>(R.id.iv_bg)?.let {
                        // Each branch writes both the image and the background, so an earlier bind
                        // cannot leave a stale one behind.
                        var background: Drawable? = null
                        if (!TextUtils.isEmpty(config.backgroundImage)) {
                            it.setImageBitmap(bitmapMap[config.backgroundImage])
                        } else {
                            background =
                                PaintDrawable(config.getBackgroundColorInt()).apply {
                                    setCornerRadius(
                                        getCornerRadius().toFloat()
                                    )
                                }
                            it.setImageBitmap(null)
                        }
                        it.setBackground(background)
                        // Nested in the iv_bg block, so the frame is set only when iv_bg exists.
                        view.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(
                            bitmapMap[config.borderImage]
                        )
                    }


                    val timeText = formatHourText(config.dayOfHours)
                    view.findViewById<TextView>(R.id.tv_ver_time)?.let {
                        // The time string holds a line break, so this view shows the hours above
                        // the minutes.
                        it.text = timeText
                        it.typeface = fontTypeFace
                        it.setTextColor(textColor)
                    }
                    val titleTypeface = WidgetTypefaceLoader.loadTypeface(getContext(), "template9/MilkyNice.ttf")
                    view.findViewById<TextView>(R.id.tv_week)?.let {
                        // getDateString returns the English weekday, not a date, and it goes into
                        // tv_week.
                        it.text = getDateString()
                        it.typeface = titleTypeface
                        it.setTextColor(textColor)
                    }
                    view.findViewById<TextView>(R.id.tv_date)?.let {
                        // Gets the month and day only, with no year.
                        it.text = getMonthDay()
                        it.typeface = titleTypeface
                        it.setTextColor(textColor)
                    }

                    onComplete()
                }
            )
        } ?: onComplete()
    }


    companion object

    /**
     * Exactly 24 selects HH; any other value selects hh. The newline splits the result, so 15:05
     * becomes 15 over 05, or 03 over 05 in the 12-hour case.
     */
    private fun formatHourText(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH\nmm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh\nmm")
        }
    }

    private fun getDateString(): String {
        val timeInfo = DateUtils.currentTime()
        return timeInfo.getEnglishWeekday()
    }

    private fun getMonthDay(): String {
        // In the usual pattern letters the output is zero-padded, so month 3 and day 7 give 03-07.
        return DateUtils.getStringNow("MM-dd")
    }
}
