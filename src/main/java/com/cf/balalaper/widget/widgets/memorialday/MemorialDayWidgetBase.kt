/*
 * Abstract base for GIF-backed memorial-day widgets. It parses the JSON into MemorialDayConfig,
 * which must not be null. renderLayers fills the text views in a fixed order: common labels,
 * title, life days, day count, then the extra hook. Each bind step is open, so subclasses change
 * one piece of text without touching the rest. All text uses getFontColor and getFont.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DayCount
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.widgets.GifWidget
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import kotlin.math.abs
import kotlin.math.min

abstract class MemorialDayWidgetBase(context: Context, tag: String) :
    GifWidget<MemorialDayConfig>(context, tag) {

    /**
     * Uses the absolute gap between the target and now, so a target in the past and one equally
     * far in the future give the same DayCount.
     */
    open fun getTimeLeft(config: MemorialDayConfig): DayCount {
        val now = System.currentTimeMillis()
        val delta = abs(config.targetTimeStamp - now)
        return DateUtils.ms2DayHourMin(delta)
    }

    override fun parseConfig(jsonString: String): MemorialDayConfig {
        // Throws if parsing yields null, so callers always receive a config.
        return JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)!!
    }

    /**
     * An empty title becomes "你". Longer titles are cut to endIndex characters, so with the
     * default of 5 a seven-character title keeps its first five. min keeps shorter titles whole
     * and avoids an out-of-range substring.
     */
    open fun truncateTitle(titleDesc: String, endIndex: Int = 5): String {
        val titleDescLocal = titleDesc.ifEmpty { "你" }
        return titleDescLocal.substring(0, min(titleDescLocal.length, endIndex))
    }

    open fun bindTitle(config: MemorialDayConfig, layout: View) {
        // Builds the truncated name, then the fixed text "在世界", then the config's countdown
        // prefix.
        val title = "${truncateTitle(config.titleDesc)}在世界${config.getCountdownPrefix()}"
        layout.findViewById<TextView>(R.id.tv_memory_name).setTextView(
            title,
            getFontColor(),
            getFont()
        )
    }
    
    override fun renderLayers(
        config: MemorialDayConfig,
        layout: View,
        data: Map<String, Bitmap>
    ) {
        bindCommonLabels(layout)
        bindTitle(config, layout)
        bindLifeDays(config, layout)
        bindCount(config, layout)
        bindExtra(config, layout)
    }

    open fun bindCommonLabels(layout: View) {
        // These fixed labels get the same font color and font as the rest of the text.
        layout.findViewById<TextView>(R.id.tv_memory_day_unit)
            .setTextView(null, getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_memory_day_unit1)
            .setTextView(null, getFontColor(), getFont())
        layout.findViewById<TextView>(R.id.tv_memory_desc)
            .setTextView(null, getFontColor(), getFont())
    }

    open fun bindCount(config: MemorialDayConfig, layout: View) {
        layout.findViewById<TextView>(R.id.tv_memory_num).setTextView(
            DateUtils.dayCountFromToday(config.targetTimeStamp).toString(),
            getFontColor(),
            getFont()
        )
    }

    open fun bindLifeDays(config: MemorialDayConfig, layout: View) {
        // Adds one to the day part of getTimeLeft, so a gap of under one full day shows 1.
        layout.findViewById<TextView>(R.id.tv_memory_life).setTextView(
            (getTimeLeft(config).days + 1).toString(),
            getFontColor(),
            getFont()
        )
    }

    /**
     * 额外信息绑定方法
     */
    open fun bindExtra(config: MemorialDayConfig, layout: View) {

    }
}
