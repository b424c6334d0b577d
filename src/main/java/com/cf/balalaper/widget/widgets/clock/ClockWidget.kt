/*
 * Turns a JSON clock configuration into a RemoteViews snapshot for a widget. renderJson parses the
 * JSON into a DashboardClockConfig and takes a cached view keyed by layout, size and tag.
 * bindClock then writes the time, weekday and date text, and loads the border and optional
 * background bitmaps asynchronously. Only after that load calls back is the view captured to a
 * bitmap. The bitmap goes into the container layout, which is handed to onComplete with a
 * one-minute refresh interval.
 */
package com.cf.balalaper.widget.widgets.clock

import android.content.Context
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
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class ClockWidget(context: Context, tag: String) :
    BaseWidget2(context, tag) {

    /**
     * itemSize and itemHeight read the same dimension, so the view is laid out and captured as a
     * square.
     */
    val itemSize: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    val itemHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    /**
     * This layout is inflated, filled and captured, and its id is part of the view cache key.
     */
    val layoutId: Int
        get() = R.layout.cf_wallpaper_text_clock_small_type_12

    /**
     * 12小时制：hh，24小时制：HH
     */
    private fun formatTime(dayOfHours: Int) =
        if (dayOfHours == 24) {
            // Only 24 selects the HH pattern, and any other value such as 12 or 0 falls to hh. The
            // newline stacks hours over minutes, so 14:05 shows "14" over "05" with 24 and "02"
            // over "05" otherwise.
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH\nmm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh\nmm")
        }

    /**
     * A null config skips all binding but still invokes onComplete, so the caller still captures
     * and returns the view.
     */
    private fun bindClock(dashboardConfig: DashboardClockConfig?, view: View, onComplete: () -> Unit) {
        if (dashboardConfig == null) {
            onComplete.invoke()
            return
        }
        val size = itemHeight
        val height = itemSize
        val fontColor = dashboardConfig.getFontColorInt()
        //todo 检查一下是否加载了NPE
        val typeface = dashboardConfig.loadTypeface(getContext())

        //背景图片不为空直接使用
        val infos = buildItems(dashboardConfig, size, height)
        // Text is set synchronously, before the bitmap load, so it is already in place when the
        // callback triggers the capture.
        val tvTime = view.findViewById<TextView>(R.id.tv_time)
        tvTime.setTextColor(fontColor)
        tvTime.setTypeface(typeface)
        tvTime.text = formatTime(dashboardConfig.getDayOfHours())
        val tvDate = view.findViewById<TextView>(R.id.tv_date)
        tvDate.setTextColor(fontColor)
        // The weekday and MM/dd are separated by two spaces, for example weekday then "  03/07".
        tvDate.text = "${date}  ${formatDate()}"
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), infos) { bitmapMap ->
            if (!bitmapMap.isNullOrEmpty()) {
                val border = view.findViewById<ImageView>(R.id.border)
                border.setImageBitmap(bitmapMap[dashboardConfig.getBorderImage()])

                view.findViewById<ImageView>(R.id.iv_bg)?.run {
                    // When a background bitmap exists, the view background is cleared so no colour
                    // shows around it. Otherwise a rounded colour fill is used, and the bitmap is
                    // set to null so an earlier image is not kept.
                    if (bitmapMap[dashboardConfig.getBackgroundImage()] != null) {
                        setImageBitmap(bitmapMap[dashboardConfig.getBackgroundImage()])
                        background = null
                    } else {
                        background = PaintDrawable(dashboardConfig.getBackgroundColorInt()).apply {
                            setCornerRadius(radius.toFloat())
                        }
                        setImageBitmap(null)
                    }
                }
            }
            onComplete.invoke()
        }
    }

    private fun formatDate(): String = DateUtils.getStringNow("MM/dd")

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val clockConfig = JsonUtils.parseClass(jsonString, DashboardClockConfig::class.java) ?: return
        val returnView = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        //添加分钟刷新循环显示分钟
        val view = ViewCache.getView(getContext(), InflaterKey(layoutId, itemHeight, itemSize, getTag()))
        bindClock(clockConfig, view) {
            // The capture sits inside the callback so the loaded bitmaps are already applied.
            val bitmap = BitmapUtils.captureView(itemHeight, itemSize, view, getTag())
            returnView.setImageViewBitmap(R.id.iv_widget, bitmap)
            // The refresh interval is TimeUnit.MINUTES.toMillis(1), which is 60000 ms.
            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), returnView)
        }
    }

    /**
     * The radius is resolved once per instance and is shared by the background fill and the
     * background image request.
     */
    val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * 提供一个获取日期的方法
     */
    private val date
        get() = DateUtils.currentTime().getChineseWeekday()

    /**
     * The border is always requested, and the background only when its path is non-empty. An empty
     * background therefore yields a single item, while a set one yields two, the second with
     * rounded corners.
     */
    private fun buildItems(
        clockConfig: DashboardClockConfig,
        size: Int,
        height: Int
    ): MutableList<ImageInfo> {
        val list = mutableListOf<ImageInfo>()
        list.add(ImageInfo(clockConfig.getBorderImage(), size, height))
        if (!TextUtils.isEmpty(clockConfig.getBackgroundImage())) {
            list.add(ImageInfo(clockConfig.getBackgroundImage(), size, height, radius))
        }
        return list
    }
}
