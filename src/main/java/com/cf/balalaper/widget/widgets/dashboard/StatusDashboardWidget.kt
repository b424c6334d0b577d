/*
 * Turns a JSON config into one status-dashboard bitmap for a RemoteViews container. The dashboard
 * shows the time, weekday, date, battery level, storage use, a brightness percentage and network
 * speed. renderJson parses the config, gets a cached layout and calls bindView. bindView loads the
 * background and border images, fills the text fields in the image callback, and then waits for
 * NetworkSpeedMonitor before calling back. textColor and typeface live on the instance, are set by
 * bindView and are read inside its callbacks. The capture is reported with a one-second delay
 * before the next render.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.BrightnessHelper
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.NetworkSpeedMonitor
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardCommonConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class StatusDashboardWidget(
    context: Context,
    type: String
) : BaseWidget2(context, type) {

    /**
     * Pixel height, used as the height of the image requests, the cache key and the captured
     * bitmap.
     */
    open fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getWidgetSize(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_small_unicorn_clock_widget
    }

    /**
     * Replaced from the config at the start of each non-null bindView, so black applies only until
     * then.
     */
    protected var textColor = Color.BLACK

    /**
     * Replaced by the config font at the start of each non-null bindView and used for the time and
     * the status percentages.
     */
    protected var typeface: Typeface = Typeface.DEFAULT


    /**
     * A value of 24 gives hour and minute on two lines, so 21:05 shows as 21 above 05; any other
     * value uses hh, so 21:05 shows as 09 above 05.
     */
    open fun formatTime(dayOfHours: Int): String {
        return if (dayOfHours == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH\nmm")
        } else { 
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh\nmm")
        }
    }

    private fun getWeekday(): String {
        val time = DateUtils.currentTime()
        return time.getChineseWeekday()
    }

    private fun getDateFormatted() = DateUtils.getStringNow("MM/dd")


    open fun bindView(
        config: DashboardCommonConfig?,
        layout: View,
        onFinish: () -> Unit
    ) {
        // A null config still calls onFinish, so renderJson captures the unbound layout instead of
        // waiting.
        if (config == null) {
            onFinish.invoke()
            return
        }


        textColor = config.getFontColorInt()

        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.getFontFamilyPath())

        // The background is requested whatever its path; both images use getWidgetSize as width
        // and getWidgetHeight as height.
        val imageInfoList = mutableListOf<ImageInfo>(
            ImageInfo(
                path = config.getBackgroundImage(),
                width = getWidgetSize(),
                height = getWidgetHeight(),
                radius = getCornerRadius()
            ),
            ImageInfo(
                path = config.getBorderImage(),
                width = getWidgetSize(),
                height = getWidgetHeight()
            )
        )

        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { bitmapMap ->


            val ivBackground = layout.findViewById<ImageView>(R.id.iv_background)
            // The background bitmap may be null when it was not loaded, so the config colour and
            // the corner radius are passed along with it.
            setImageWithRoundedFallback(ivBackground,
                bitmapMap[config.getBackgroundImage()],
                config.getBackgroundColorInt(),
                getCornerRadius().toFloat()
            )

            val frame = layout.findViewById<ImageView>(R.id.iv_frame)
            setImageBitmap(frame, bitmapMap[config.getBorderImage()])


            layout.findViewById<TextView>(R.id.tv_time).setTextView(
                formatTime(config.getDayOfHours()),
                color = textColor,
                typeface = typeface
            )

            // The weekday gets a null typeface and the date loads the config's default font path,
            // so only the time and status values use the configured font.
            layout.findViewById<TextView>(R.id.tv_week).setTextView(
                getWeekday(),
                color = textColor,
                typeface = null
            )

            layout.findViewById<TextView>(R.id.tv_date).setTextView(
                getDateFormatted(),
                color = textColor,
                typeface = WidgetTypefaceLoader.loadTypeface(
                    getContext(),
                    config.getFontFamilyDefaultPath()
                )
            )

            // Each status value is read at render time and shown with a percent sign; for example,
            // a battery level of 57 becomes 57%.
            val batteryLevel = DeviceInfo.batteryLevel
            layout.findViewById<TextView>(R.id.tv_power).setTextView(
                "${batteryLevel}%",
                color = textColor,
                typeface = typeface
            )
            val storageInfo = StorageUtils.getStorageInfo()
            layout.findViewById<TextView>(R.id.tv_storage).setTextView(
                "${storageInfo.usagePercent}%",
                color = textColor,
                typeface = typeface
            )
            // The tv_memory field shows the percent from BrightnessHelper's brightness info.
            val memoryInfo = BrightnessHelper.getBrightnessInfo(getContext())
            layout.findViewById<TextView>(R.id.tv_memory).setTextView(
                "${memoryInfo.percent}%",
                color = textColor,
                typeface = typeface
            )


            // onFinish is called only from this callback, so the capture waits for a speed
            // reading. The text joins the pair's two strings with no separator, and the icon is
            // tinted to match the text.
            NetworkSpeedMonitor.update {
                layout.findViewById<TextView>(R.id.tv_netSpeed).setTextView(
                    it.first + it.second,
                    color = textColor,
                    typeface = typeface
                )
                layout.findViewById<ImageView>(R.id.iv_netSpeed).setImageTint(textColor)
                onFinish.invoke()
            }




        }

    }

    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, delay: Long, RemoteViews?) -> Unit
    ) {
        // A null parse result is passed on unchanged, and bindView then calls back at once.
        val config =
            JsonUtils.parseClass(jsonString, DashboardCommonConfig::class.java)

        // No tag is passed in the key, and width comes before height here.
        val view = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidgetSize(), getWidgetHeight()))

        val remoteViews = RemoteViews(
            getContext().packageName,
            R.layout.cf_wallpaper_common_widget_bitmap_container
        )

        bindView(config, view) {

            val bitmap = BitmapUtils.captureView(
                getWidgetSize(),
                getWidgetHeight(),
                view,
                this.getTag()
            )

            remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            // Asks for the next render after one second (1000 ms), so the speed and status values
            // are refreshed often.
            onComplete(R.id.widget_root, TimeUnit.SECONDS.toMillis(1), remoteViews)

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
