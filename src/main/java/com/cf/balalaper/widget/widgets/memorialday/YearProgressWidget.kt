/*
 * Shows the share of the year that has passed. Both the number view and the CirclePercentBar ring
 * take their value from getPercentValue, so they always agree to one decimal. The title gets a
 * fixed suffix, and the unit view receives null text with the shared colour and typeface.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.CirclePercentBar
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.util.Locale

open class YearProgressWidget(context: Context, widgetTag: String) : MemorialType16Widget(context, widgetTag) {

    override fun truncateTitle(titleDesc: String, endIndex: Int): String {
        // An empty titleDesc falls back to a fixed default. Otherwise the title is cut to endIndex
        // chars.
        val title = if (TextUtils.isEmpty(titleDesc)) "今年" else titleDesc
        return title.substring(0, Math.min(title.length, endIndex))
    }

    override fun bindTitle(config: MemorialDayConfig, convertView: View) {
        // The fixed suffix is added after the cut to 10, so it is never shortened.
        val desc = truncateTitle(config.titleDesc, 10) + "已过"
        setTextView(convertView.findViewById<View>(R.id.tv_memory_desc) as TextView, desc,
                fontColor, typeface)
    }

    fun getPercentValue(config: MemorialDayConfig): Float {
        val percent = config.getProgressPercent()
        // Fixed locale so the formatted value always parses back as a float
        return String.format(Locale.US, "%.1f", percent).toFloat()
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type21_layout
    }

    override fun bindNumber(config: MemorialDayConfig, convertView: View) {
        var percent = getPercentValue(config)
        // A Float's toString keeps the trailing zero, so a whole value such as 40 shows as "40.0".
        setTextView(convertView.findViewById<View>(R.id.tv_memory_num) as TextView, percent.toString(),
                fontColor, typeface)
        setTextView(convertView.findViewById<View>(R.id.tv_memory_num_unit) as TextView, null, fontColor, typeface)
    }

    override  fun bindExtra(config: MemorialDayConfig, convertView: View) {
        // The nullable cast lets a layout without memory_progress skip the ring instead of
        // throwing.
        val memoryProgress = convertView.findViewById<View>(R.id.memory_progress) as CirclePercentBar?
        memoryProgress?.updatePercent(getPercentValue(config), fontColor)
    }

}
