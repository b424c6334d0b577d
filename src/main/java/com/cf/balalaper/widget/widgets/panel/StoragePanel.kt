/*
 * Renders a middle-size panel showing the date split into year/month and day, the time with a
 * period-of-day label, and device storage as a progress bar, free-space text and a usage
 * percentage. Width and height come from the shared middle-widget dimensions. The storage views
 * are filled in bindLayers after the base layer binding.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.widget.widgets.dashboard.view.IncompleteProgressBar
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R

/**
 * 存储组件
 */
class StoragePanel( context: Context, tag: String) : WeatherWidget(context, tag) {

    /**
     * getDimensionPixelOffset truncates the dimension to whole pixels.
     */
    override fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getPanelLayoutId(): Int = R.layout.cf_wallpaper_panel11_middle_layout

    /**
     * This value is already converted from 6dp to pixels.
     */
    override fun getMarginDp(): Int {
        return DensityUtils2.dpToPx(6f)
    }

    /**
     * tv_date gets "yyyy/MM" and tv_date1 gets the two-digit day.
     */
    override fun bindDate(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_date)
            .setTextView(DateUtils.getStringNow("yyyy/MM"), textColor, typeface)

        layout.findViewById<TextView>(R.id.tv_date1)
            .setTextView(DateUtils.getStringNow("dd"), textColor, typeface)
    }

    override fun bindTime(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_time).setTextView(
            DateUtils.getStringNow(if (config.dayOfHours == 24) "HH:mm" else "hh:mm"),
            textColor,
            typeface
        )

        // The period label is written whatever the 12/24-hour setting.
        layout.findViewById<TextView>(R.id.timer_section_tv).setTextView(
            DateUtils.currentTime().getPeriodOfDay(),
            textColor,
            typeface
        )
    }

    override fun bindLayers(
        layout: View,
        layerBitmapMap: Map<String, Bitmap?>,
        config: PanelCommonConfig
    ) {
        super.bindLayers(layout, layerBitmapMap, config)
        renderStorage(layout, config)
    }

    /**
     * 存储空间渲染
     */
    private fun renderStorage(layout: View, config: PanelCommonConfig) {
        // usagePercent is read once and shared by the progress bar and the percentage text.
        val percent = StorageUtils.getStorageInfo().usagePercent
        // 进度百分比
        setIncompleteProgress(layout.findViewById<IncompleteProgressBar>(R.id.progressbar_storage), percent)

        // 存储空间文本
        val spaceText = StorageUtils.formatSize(
            StorageUtils.getStorageInfo().freeBytes.toFloat(),
            fractionN = 2
        ).run { "剩余${first}${second}" }
        layout.findViewById<TextView>(R.id.tv_storage_tip).setTextView(spaceText, textColor, typeface)

        // 存储占用百分比文本
        layout.findViewById<TextView>(R.id.tv_storage).setTextView("存储\n${percent}%", textColor, typeface)
    }
}
