/*
 * Variant of the Type3 middle widget that swaps in its own layout and replaces the title binding.
 * The text fields get the same values. The date field shows the memorial's next occurrence, with
 * its digits separated by spaces instead of today's date. Loading, capture and sizing come from
 * the parent class unchanged.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.text.SimpleDateFormat

/**
 * widget4，中图
 */
open class MemorialDayMiddleType4Widget(context: Context, tag: String) :
    MemorialDayMiddleType3Widget(context, tag) {

    override fun bindTitle(config: MemorialDayConfig, layout: View) {
        val fontColor = config.fontColor
        // Holds the result of getNextOccurrence, which is formatted below in place of today's
        // date.
        val currentTimeMillis = config.getNextOccurrence()
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        
        // 剩余天数
        layout.findViewById<TextView>(R.id.tv_remaining_day)?.apply {
            text = config.getRemainingDaysText()
            setTypeface(typeface)
            setTextColor(fontColor)
        }
        
        // 天数单位
        layout.findViewById<TextView>(R.id.tv_remaining_day_unit)?.apply {
            text = config.getCountdownSuffix()
            setTextColor(fontColor)
        }
        
        // 描述
        layout.findViewById<TextView>(R.id.tv_des)?.apply {
            text = config.getDisplayTitle()
            setTextColor(fontColor)
        }
        
        // 后缀
        layout.findViewById<TextView>(R.id.tv_suffix)?.apply {
            text = config.getCountdownPrefix()
            setTextColor(fontColor)
        }
        
        // 时间
        layout.findViewById<TextView>(R.id.tv_time)?.apply {
            // SimpleDateFormat.format accepts a Date or a number taken as epoch milliseconds. It
            // prints four-digit year, month and day separated by spaces.
            text = SimpleDateFormat("yyyy MM dd").format(currentTimeMillis)
            setTextColor(fontColor)
        }
    }

    /**
     * Replaces only the layout; the width and height stay the parent's middle-widget values.
     */
    override fun getLayoutRes(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type4_layout
    }
}
