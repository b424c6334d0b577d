/*
 * Extends the weather panel with a storage gauge, a battery gauge and a full year-month-day date,
 * on the panel7 layout. The parent's render path calls bindLayers after the images load, and this
 * class adds its storage and battery binding after the parent's layer binding. Because the
 * parent's bindLayers calls bindTime and bindDate through open methods, the overrides here replace
 * the parent's stacked time and short date. Colour and typeface are the values the parent set from
 * the config before bindLayers ran.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R

class StorageBatteryWidget(context: Context, tag: String) : WeatherWidget(context, tag) {

    /**
     * The config parameter is not read here. The gauge and the total-size text each query storage
     * info separately.
     */
    private fun bindStorage(layout: View, config: PanelCommonConfig) {

        // Taken as a percentage and passed straight to the incomplete progress bar.
        val progress = StorageUtils.getStorageInfo().usagePercent
        layout.findViewById<IncompleteProgressBar>(R.id.progressbar_storage).apply {
            setIncompleteProgress(this, progress)
        }


        val total = StorageUtils.getStorageInfo().totalBytes

        // The two parts of the returned pair are joined with no separator to form the label, and 2
        // is passed as the second argument.
        val pair = StorageUtils.formatSize(total.toFloat().toFloat(), 2)
        layout.findViewById<TextView>(R.id.tv_storage).apply {
            setTextView(
                this,
                pair.first + pair.second,
                textColor,
                this@StorageBatteryWidget.typeface,
            )
        }
        layout.findViewById<TextView>(R.id.tv_storage_tip).apply {
            setTextView(
                this,
                null,
                textColor,
                this@StorageBatteryWidget.typeface,
            )
        }
    }

    /**
     * The same battery level drives both the percentage text and the progress bar. For example, a
     * level of 80 shows "80%" and sets the bar to 80.
     */
    private fun bindBattery(layout: View, config: PanelCommonConfig) {

        val level = BatteryUtils.getBatteryState(DeviceUtils.getContext()).batteryLevel
        layout.findViewById<TextView>(R.id.tv_battery).apply {
            setTextView(
                this,
                "${level}%",
                textColor,
                this@StorageBatteryWidget.typeface,
            )
        }

        layout.findViewById<TextView>(R.id.tv_battery_tip).apply {
            setTextView(
                this,
                null,
                textColor,
                this@StorageBatteryWidget.typeface,
            )
        }

        layout.findViewById<IncompleteProgressBar>(R.id.progressbar_battery).apply {
            setIncompleteProgress(this, level)
        }


    }

    /**
     * Switches the parent's render to the panel7 layout, so the storage, battery, date and time
     * view ids must exist in it.
     */
    override fun getPanelLayoutId() = R.layout.cf_wallpaper_panel7_large_layout
    /**
     * Replaces the parent's month-day date with year, month and day, using the Chinese 年/月/日
     * markers.
     */
    override fun bindDate(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_date).apply {
            setTextView(
                this,
                DateUtils.getStringNow("yyyy年MM月dd日"),
                textColor,
                this@StorageBatteryWidget.typeface,
            )
        }
    }

    override fun bindLayers(layout: View, data: Map<String, Bitmap?>, config: PanelCommonConfig) {
        // The parent runs first, so background, frame, time, weekday, date and photo are bound
        // before the storage and battery views.
        super.bindLayers(layout, data, config)
        bindStorage(layout, config)
        bindBattery(layout, config)
    }

    /**
     * Unlike the parent, which stacks hours and minutes on two lines, this writes them on one line
     * with a colon.
     */
    override fun bindTime(layout: View, config: PanelCommonConfig) {
        // Only 24 selects the 24-hour pattern, and any other value falls to the 12-hour "hh:mm"
        // pattern. For example, 15:05 shows as "15:05" with 24 and as "03:05" otherwise.
        val dayOfHours = config.dayOfHours

        layout.findViewById<TextView>(R.id.tv_time).apply {
            setTextView(
                this,
                DateUtils.getStringNow(if (dayOfHours == 24) "HH:mm" else "hh:mm"),
                textColor,
                this@StorageBatteryWidget.typeface
            )
        }
    }

}
