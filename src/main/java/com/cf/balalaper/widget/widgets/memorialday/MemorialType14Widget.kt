/*
 * Renders a little widget that shows how far the day, week, month and year have gone, as bars and
 * one-decimal percentages captured into a single bitmap for a RemoteViews. renderJson parses the
 * config and fetches a cached layout. applyConfig stores the font settings and loads the
 * background and frame images asynchronously; once they arrive, it binds the images and progress
 * and then calls back. Only then is the layout captured, so binding must finish before onComplete
 * runs. The result asks to be refreshed every minute.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ProgressBar
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class MemorialType14Widget(context: Context, tag: String) : BaseWidget2(context, tag) {


    /**
     * Corner radius in pixels, used both when decoding the background and for the bgColor
     * fallback.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    open fun getLayoutId(): Int {
            return R.layout.cf_wallpaper_memorialday_little_type14_layout
        }

    open fun getWidthPx(): Int {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        }

    open fun getHeightPx(): Int {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
        }

    open var fontColor: Int = -1
    open var typeface:Typeface=Typeface.DEFAULT


    private fun applyConfig(
        config: MemorialDayConfig?,
        layout: View,
        onComplete: () -> Unit,
    ) {
        // A null config skips all binding and calls back at once, so renderJson captures the
        // cached layout as it stands. fontColor and typeface keep any values from an earlier
        // render.
        if (config == null) {
            onComplete()
            return
        }
        fontColor = config.fontColor
        typeface=WidgetTypefaceLoader.loadTypeface(getContext(),config.fontFamilyPath)
        val imageInfos = mutableListOf<ImageInfo>().apply {
            // Both images are decoded square at getHeightPx() by getHeightPx(). Only the background gets the
            // corner radius.
            add(ImageInfo(config.backgroundImage, getHeightPx(), getHeightPx(), radius = radius))
            add(ImageInfo(config.borderImage, getHeightPx(), getHeightPx()))
        }
        // bitmaps is keyed by image path, so each lookup uses the same path that was requested.
        // setImageWithRoundedFallback also receives config.bgColor and the radius for when the
        // background bitmap is absent.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
            setImageWithRoundedFallback(
                layout.findViewById(R.id.iv_bg),
                bitmaps[config.backgroundImage],
                config.bgColor,
                radius.toFloat()
            )
            setImageBitmap(layout.findViewById(R.id.iv_frame), bitmaps[config.borderImage])
            bindProgressViews(config, layout)
            onComplete.invoke()
        }
    }

    /**
     * 60,000 ms, one minute, returned as refreshTime.
     */
    private val refreshIntervalMillis = 1000L * 60L

    override fun renderJson(
        jsonString: String,
        onComplete: (layoutId: Int, refreshTime: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The view is keyed by layout id and pixel size, and every value bound into it stays until
        // a later render overwrites it.
        val layout = ViewCache.getView(
            getContext(),
            InflaterKey(getLayoutId(), getWidthPx(), getHeightPx())
        )
        this.applyConfig(config, layout) {
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            val bitmap = BitmapUtils
                .captureView(getWidthPx(), getHeightPx(), layout, getTag())
            // If capture yields null, the RemoteViews is still delivered, just without a bitmap on
            // iv_widget.
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            // The first argument is the container's root id, not getLayoutId().
            onComplete.invoke(R.id.widget_root, refreshIntervalMillis, remoteViews)
        }
    }

    /**
     * The day row uses the remaining share of the day, while the other rows use elapsed progress.
     * Bars take the value truncated by toInt, while the text rounds to one decimal: 37.86 gives a
     * bar at 37 and "37.9%". String.format follows the default locale for the decimal mark.
     */
    open fun bindProgressViews(config: MemorialDayConfig, layout: View) {
        layout.findViewById<ProgressBar>(R.id.tv_today_progress)?.apply {
            progress = DateUtils.getDayRemainingPercent().toInt()
        }
        layout.findViewById<ProgressBar>(R.id.tv_week_progress)?.apply {
            progress = DateUtils.getWeekProgress().toInt()
        }
        layout.findViewById<ProgressBar>(R.id.tv_month_progress)?.apply {
            progress = DateUtils.getMonthProgress().toInt()
        }
        layout.findViewById<ProgressBar>(R.id.tv_year_progress)?.apply {
            progress = DateUtils.getYearProgress().toInt()
        }
        setTextView(layout.findViewById(R.id.tv_today_percent), String.format(
            "%.1f",
            DateUtils.getDayRemainingPercent()
        ) + "%", fontColor)
        setTextView(layout.findViewById(R.id.tv_week_percent), String.format(
            "%.1f",
            DateUtils.getWeekProgress()
        ) + "%", fontColor)
        setTextView(layout.findViewById(R.id.tv_month_percent), String.format(
            "%.1f",
            DateUtils.getMonthProgress()
        ) + "%", fontColor)
        setTextView(layout.findViewById(R.id.tv_year_percent), String.format(
            "%.1f",
            DateUtils.getYearProgress()
        ) + "%", fontColor)
        setTextView(layout.findViewById(R.id.tv_today), null, fontColor)
        setTextView(layout.findViewById(R.id.tv_week), null, fontColor)
        setTextView(layout.findViewById(R.id.tv_month), null, fontColor)
        setTextView(layout.findViewById(R.id.tv_year), null, fontColor)
    }


}
