/*
 * Middle-sized panel built on Panel3Widget that supplies its own size, layout and 5 dp spacing. It
 * tints the first configured photo into the device logo view and replaces the base date text with
 * a month-and-day string.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R

class DateWeatherWidget(context: Context, tag: String) : Panel3Widget(context, tag) {
    override fun getWidgetWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    /**
     * 绑定图片手机型号
     */
    override fun bindImages(
        config: PanelCommonConfig,
        data: Map<String, Bitmap>,
        layout: View
    ) {
        if (config.photoItemList.isNullOrEmpty()) {
            return
        }
        // Only the first photo entry is used, and its path is the key into the loaded bitmap map;
        // a missing key passes null to the tint helper.
        val path = config.photoItemList!![0].photoPath
        val iv: ImageView? = layout.findViewById(R.id.device_logo_iv)
        setImageBitmapWithTint(iv, data[path])
    }

    override fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    override fun getLayoutId(): Int =
        R.layout.cf_wallpaper_panel3_medium_layout

    /**
     * Built directly from the DateUtils fields, with no zero padding.
     */
    override fun getYearMonth(): String {
            val now = DateUtils.currentTime()
            // 格式为“X月X日”
            return "${now.getMonth()}月${now.getMonthDay()}日"
        }

    override val itemSpacing: Int
        get() = DensityUtils2.dpToPx(5f)
}
