/*
 * Turns a JSON analog-clock dashboard config into one bitmap shown through a home-screen
 * RemoteViews. renderJson parses the config and gets an inflated layout from ViewCache. It hands
 * that layout to bindView, which sets the time, weekday and date text at once and then loads the
 * dial, hand, border and optional background images asynchronously. Only when those bitmaps arrive
 * does bindView call back. renderJson then captures the layout into a bitmap and reports it with a
 * one-minute delay before the next render.
 */
package com.cf.balalaper.widget.widgets.dashboard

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
import com.cf.balalaper.widget.widgets.clock.dialclock.AnalogClock
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class AnalogDashboardWidget(
    context: Context,
    type: String
) : BaseWidget2(context, type) {

    /**
     * Pixel height used for the border and background image requests, the ViewCache key and the
     * captured bitmap.
     */
    open fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getWidgetSize(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_dashboard_small_type_6
    }

    /**
     * Hand width in pixels, passed to the clock with the two dial sizes once the images have
     * loaded; like the getters below, it re-reads resources on every access.
     */
    private val pointerWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_small_pointer_width)

    /**
     * Passed positionally as the width of the dial and hand image requests and as the clock's
     * inner size.
     */
    private val innerHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    private val outerHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)


    /**
     * A value of 24 selects HH:mm, so 21:05 shows as 21:05; any other value selects hh:mm, so
     * 21:05 shows as 09:05 with no AM/PM marker.
     */
    private fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")
        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    private val weekday: String get() = DateUtils.currentTime().getChineseWeekday()
    private val dateFormatted: String get() = DateUtils.getStringNow("MM月dd日")


    /**
     * Always requests the dial, hour hand, minute hand and border. The background is added only
     * when its path is non-empty, so otherwise bindView falls back to the background colour. Null
     * style paths become empty strings.
     */
    private fun buildImages(
        config: DashboardClockConfig,
        innerHeight: Int,
        outerHeight: Int,
        widgetHeight: Int,
        widgetSize: Int
    ): MutableList<ImageInfo> {
        val images = mutableListOf(
            ImageInfo(config.getDialStyleImg() ?: "", innerHeight, outerHeight),
            ImageInfo(config.getHourStyleImg() ?: "", innerHeight, outerHeight),
            ImageInfo(config.getMinuteStyleImg() ?: "", innerHeight, outerHeight),
            ImageInfo(config.getBorderImage(), widgetHeight, widgetSize)
        )
        if (!TextUtils.isEmpty(config.getBackgroundImage())) {
            images.add(
                ImageInfo(
                    path = config.getBackgroundImage(),
                    width = widgetHeight,
                    height = widgetSize,
                    radius = getCornerRadius()
                )
            )
        } 
        return images
    }


    private fun bindView(
        config: DashboardClockConfig?,
        layout: View,
        onFinish: () -> Unit
    ) {
        // A null config still calls onFinish, so the caller always gets its callback and captures
        // the layout as it stands.
        if (config == null) {
            onFinish.invoke()
            return
        }

        val fontColor = config.getFontColorInt()
        val font = config.loadTypeface(getContext())
        // Each image request is built before the text is set, but loading starts only after the
        // text views are filled.
        val images = buildImages(config, innerHeight, outerHeight, getWidgetHeight(), getWidgetSize())

        //时钟样式
        val clock = layout.findViewById<AnalogClock>(R.id.clock).also {
            it.syncTime()
        }

        //time
        layout.findViewById<TextView>(R.id.tv_time).apply {
            setTextColor(fontColor)
            typeface = font
            text = formatTime(config.getDayOfHours())
        }
        //weekday
        layout.findViewById<TextView>(R.id.tv_week).apply {
            setTextColor(fontColor)
            text = weekday
        }
        //date
        layout.findViewById<TextView>(R.id.tv_date).apply {
            setTextColor(fontColor)
            text = dateFormatted
        }

        // The result map is keyed by image path, so each lookup uses the same config getter that
        // built the request; a path that was not requested or not loaded gives null.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) { bitmapMap ->
            layout.findViewById<ImageView>(R.id.border).setImageBitmap(bitmapMap[config.getBorderImage()])
            val ivBg = layout.findViewById<ImageView>(R.id.iv_bg)
            ivBg?.let {
                // A loaded background bitmap replaces the coloured drawable. Otherwise a rounded
                // PaintDrawable in the config colour is set and the bitmap is cleared, because a
                // view from ViewCache may still hold an earlier render.
                if (bitmapMap[config.getBackgroundImage()] != null) {
                    it.setImageBitmap(bitmapMap[config.getBackgroundImage()])
                    it.background = null
                } else {
                    it.background = PaintDrawable(config.getBackgroundColorInt()).apply {
                         setCornerRadius(this@AnalogDashboardWidget.getCornerRadius()
                            .toFloat())
                    }
                    it.setImageBitmap(null)
                }
            }
            clock?.setDialBitmap(
                bitmapMap[config.getDialStyleImg()], false
            )
            clock?.setHourBitmap(
                bitmapMap[config.getHourStyleImg()], false
            )
            clock?.setMinuteBitmap(
                bitmapMap[config.getMinuteStyleImg()], false
            )
            // The sizes are applied after the three bitmaps are set.
            clock?.setDialSize(innerHeight, outerHeight, pointerWidth)
            clock?.setBackgroundFace(null, null, true)

            // onFinish runs only inside this callback, so the capture waits until every loaded
            // image has been applied.
            onFinish.invoke()
        }

    }

    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, delay: Long, RemoteViews?) -> Unit
    ) {
        // If the JSON cannot be parsed, the method returns without calling onComplete, so no
        // update is produced.
        val clockConfig =
            JsonUtils.parseClass(jsonString, DashboardClockConfig::class.java) ?: return

        val remoteViews = RemoteViews(
            getContext().packageName,
            R.layout.cf_wallpaper_common_widget_bitmap_container
        )

        // The key includes the widget tag along with the layout and size.
        val view = ViewCache.getView(
            getContext(), InflaterKey(
                getLayoutId(), getWidgetHeight(), getWidgetSize(), getTag()
            )
        )

        bindView(clockConfig, view) {

            val bitmap = BitmapUtils.captureView(
                getWidgetHeight(),
                getWidgetSize(),
                view,
                this.getTag()
            )
            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            // Asks for the next render after one minute (60000 ms), which matches the minute-level
            // time shown.
            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), remoteViews)

        }
    }

    open fun getCornerRadius(): Int {
        return radius
    }

    /**
     * Resolved once on first use and then kept for the object's lifetime.
     */
    private val radius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }
}
