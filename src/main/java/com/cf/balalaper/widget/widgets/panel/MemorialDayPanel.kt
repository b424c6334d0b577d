/*
 * Renders a large panel that counts toward a date stored in the config, together with the date,
 * the time and a second photo, through WeatherWidget hooks. The weather icon and temperature hooks
 * are empty, so this panel writes no weather content. The countdown texts are written in
 * bindLayers after the base layer binding; they take their color from the config rather than from
 * the inherited textColor.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cmcm.cfwallpaper.R

class MemorialDayPanel( context: Context, tag: String) : WeatherWidget(context, tag) {

    override fun getPanelLayoutId(): Int = R.layout.cf_wallpaper_panel9_large_layout

    /**
     * Hands a fixed margin value of 1 to the base class.
     */
    override fun getMarginDp(): Int {
        return 1
    }

    override fun bindDate(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_date)
            .setTextView(DateUtils.getStringNow("yyyy/MM/dd"), textColor, typeface)
    }

    /**
     * Does nothing; in particular, this override never invokes finishRender.
     */
    override fun bindWeatherIcon(
        layout: View,
        weatherData: WeatherData,
        iconPathList: List<String>,
        finishRender: () -> Unit
    ) {
    }

    override fun bindTemperature(weatherData: WeatherData, layout: View) {
    }

    override fun bindTime(layout: View, config: PanelCommonConfig) {
        layout.findViewById<TextView>(R.id.tv_time).setTextView(
            DateUtils.getStringNow(if (config.dayOfHours == 24) "HH:mm" else "hh:mm"),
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
        renderMemorialFields(layout, config)
    }

    override fun bindPhoto(
        layout: View,
        config: PanelCommonConfig,
        data: Map<String, Bitmap?>
    ) {
        super.bindPhoto(layout, config, data)
        val photoItemList = config.photoItemList ?: return
        if (photoItemList.size >= 2) {
            setImageBitmapWithTint(layout.findViewById<ImageView>(R.id.iv_photo2), data[photoItemList[1].photoPath])
        }
    }

    /**
     * 纪念日文字内容统一渲染入口
     * 包含：日期文本、描述文本、天数差文本、单位文本
     */
    private fun renderMemorialFields(layout: View, config: PanelCommonConfig) {
        // 1. 日期文本
        val targetDate = config.nextRepeatTime()
        // The target is the config's next repeat time, formatted the same way as tv_date.
        val dateText = DateUtils.getTime(targetDate, "yyyy/MM/dd")

        // 2. 样式参数
        val fontColor = config.getFontColorValue()

        // 3. 日期文本
        layout.findViewById<TextView>(R.id.tv_memorial_date).also {
            // The safe calls mean that a layout without this view is skipped without error.
            it?.text = dateText
            it?.typeface = typeface
            // getFontColorValue comes from the config, so these texts can differ in color from the
            // date and time, which use textColor.
            it?.setTextColor(fontColor)
        }

        // 4. 描述文本
        layout.findViewById<TextView>(R.id.tv_memorial_des).also {
            it?.text = config.titleDesc
            it?.typeface = typeface
            it?.setTextColor(fontColor)
        }

        // 5. 天数差文本
        layout.findViewById<TextView>(R.id.tv_memorial_diff).also {
            // Only the day count is written here; its unit comes from tv_memorial_unit.
            it?.text = config.remainingText().days.toString()
            it?.typeface = typeface
            it?.setTextColor(fontColor)
        }

        // 6. 单位文本
        layout.findViewById<TextView>(R.id.tv_memorial_unit).also {
            // The unit label keeps its text from the layout; only typeface and color are applied.
            it?.typeface = typeface
            it?.setTextColor(fontColor)
        }
    }
}
