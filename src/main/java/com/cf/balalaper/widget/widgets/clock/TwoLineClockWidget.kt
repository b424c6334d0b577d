/*
 * Draws the hour above the minute, with an English weekday and month-day, into a bitmap for a
 * RemoteViews. renderJson parses a TextClockConfig, gets a view for the fixed layout and size from
 * ViewCache, and lets bindConfig fill it once the background and border bitmaps load. Capture and
 * onComplete run only from that completion, after binding. Unlike SplitClockWidget, all binding is
 * inline and nothing can be overridden.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
import android.graphics.Typeface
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

class TwoLineClockWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    companion object

    /**
     * Read once on first use and shared by the rounded background request and the colour fallback.
     */
    val radius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * The newline puts hours and minutes on separate lines of one TextView. Only 24 selects HH, so
     * 14:05 becomes "14\n05" in 24-hour mode and "02\n05" otherwise.
     */
    private fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH\nmm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh\nmm")
        }
    }

    /**
     * A null config calls onBound straight away without touching the view, so an unbound view is
     * still captured.
     */
    private fun bindConfig(config: TextClockConfig?, view:View, onBound : ()->Unit) {
         if (config == null) {
             onBound()
            return
        }
        val color = config.getTextColorInt()
        // The config font and text colour apply only to the time field.
        val typefaceLoader = WidgetTypefaceLoader.loadTypeface(getContext(),config.fontFamilyPath)
        val requests = listOf(
            ImageInfo(config.backgroundImage, width, height, radius),
            ImageInfo(config.borderImage, width, height)
        )

        WidgetImageLoader.loadBitmapsWithCallback(getContext(), requests) { bitmaps ->
            view.findViewById<ImageView>(R.id.iv_bg)?.apply {
                // Each branch clears what the other sets. With an image path, any fill drawable is
                // removed. Without one, the bitmap is cleared and a rounded colour fill is used.
                // This way nothing from an earlier bind of the same view survives. isEmpty treats
                // null and "" alike.
                val bg: Drawable? = if (!TextUtils.isEmpty(config.backgroundImage)) {
                    setImageBitmap(bitmaps[config.backgroundImage])
                    null
                } else {
                    PaintDrawable(config.getBackgroundColorInt()).apply { setCornerRadius(radius.toFloat()) }
                        .also { setImageBitmap(null) }
                }
                background = bg
                view.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(bitmaps[config.borderImage])
            }

            view.findViewById<TextView>(R.id.tv_ver_time )?.apply {
                text = formatTime(config.dayOfHours)
                typeface = typefaceLoader
                setTextColor(color)
            }


            // Week and date share a fixed font path that is reloaded on every callback. They set
            // no colour, so they keep the layout's text colour.
            val typefaceWeek:Typeface = WidgetTypefaceLoader.loadTypeface(getContext(),"template8/FuturaLTHeavyOblique.ttf")
            view.findViewById<TextView>(R.id.tv_week)?.apply {
                text = weekText()
                typeface = typefaceWeek
            }

            view.findViewById<TextView>(R.id.tv_date)?.apply {
                text = dateText()
                typeface = typefaceWeek
            }


            onBound()
        }
    }

    private fun weekText(): String {
        return DateUtils.currentTime().getEnglishWeekday()
    }

    private fun dateText(): String {
        return DateUtils.getStringNow("MM-dd")
    }

    /**
     * Same flow as SplitClockWidget.renderJson, but the Long argument is one second in
     * milliseconds. A null capture leaves the image unset, and onComplete still fires.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, TextClockConfig::class.java)
        val container = ViewCache.getView(getContext(), InflaterKey(layoutId, width, height))
        val rv = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        bindConfig(config, container){
            BitmapUtils.captureView(width, height, container, getTag())?.let { bmp ->
                rv.setImageViewBitmap(R.id.iv_widget, bmp)
            }
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1) , rv)
        }
    }

    /**
     * These are getters, so each access rereads the resource. Width and height use the same
     * dimension, so the capture is square.
     */
    val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    val layoutId: Int
        get() = R.layout.cf_wallpaper_small_text_clock_type6_widget_layout
}
