/*
 * Renders a small dashboard card showing hour, minute, weekday and battery level. bindView stores
 * the configured font colour and typeface on the widget, then requests the background and frame
 * bitmaps at the widget's size. When the bitmaps arrive, it applies the images, fills the texts,
 * tints the battery icon and signals completion. The caller's callback runs exactly once per
 * bindView call, either immediately for a null config or after the image load.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardCommonConfig
import com.cmcm.cfwallpaper.R

/**
 * Dashboard small type10 widget showing hour, minute, week and battery level.
 * Supports dynamic background, frame, and font configuration via DashboardCommonConfig.
 */
open class DashboardSmallType10Widget(context: Context, tag: String) :
    StatusDashboardWidget(context, tag) {
    /**
     * A null config skips rendering but still invokes callback, so the caller never waits on an
     * unbound widget.
     */
    override fun bindView(
        commonConfig: DashboardCommonConfig?,
        layout: View,
        callback: () -> Unit
    ) {
        if (commonConfig == null) {
            callback.invoke()
            return
        }
        // Colour and typeface are assigned before the image load because the asynchronous callback
        // below reads them from the widget.
        textColor = commonConfig.getFontColorInt()
        typeface = (WidgetTypefaceLoader.loadTypeface(getContext(), commonConfig.getFontFamilyPath()))

        // Prepare image info list
        val imageInfoList = listOf(
            ImageInfo(
                path = commonConfig.getBackgroundImage(),
                height = getWidgetHeight(),
                width = getWidgetSize(),
                radius = getCornerRadius()
            ),
            ImageInfo(
                path = commonConfig.getBorderImage(),
                height = getWidgetHeight(),
                width = getWidgetSize()
            )
        )

        // Bitmaps are keyed by path, so each lookup calls the same config getter used to build its
        // ImageInfo. Only the background request carries getCornerRadius.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { bitmapMap ->
            // Set background image
            setImageWithRoundedFallback(
                layout.findViewById<ImageView>(R.id.iv_background),
                bitmapMap[commonConfig.getBackgroundImage()],
                commonConfig.getBackgroundColorInt(),
                getCornerRadius().toFloat()
            )
            // Set frame image
            setImageBitmap(
                layout.findViewById<ImageView>(R.id.iv_frame),
                bitmapMap[commonConfig.getBorderImage()]
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_time_hour),
                getHourText(commonConfig.getDayOfHours()),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_time_minute),
                getMinuteText(),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_week),
                DateUtils.currentTime().getChineseWeekday(),
                textColor,
                typeface
            )
            setTextView(
                layout.findViewById<TextView>(R.id.tv_power),
                "${DeviceInfo.batteryLevel}%",
                textColor,
                typeface
            )
            // The battery icon is tinted with the font colour so it follows the configured text
            // colour.
            setImageTint(
                layout.findViewById<ImageView>(R.id.iv_power),
                textColor
            )
            // Completion is signalled only after every view in the layout has been set.
            callback.invoke()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_dashboard_small_type10
    }

    /**
     * Only 24 selects the 24-hour pattern. At 15:07, 24 gives "15", and any other value, such as
     * 12, gives "03".
     */
    private fun getHourText(dayOfHours: Int): String {
        return DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            if (dayOfHours == 24) "HH" else "hh"
        )
    }

    /**
     * Two-digit minute, so seven minutes past the hour gives "07".
     */
    private fun getMinuteText(): String {
        return DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "mm")
    }
}
