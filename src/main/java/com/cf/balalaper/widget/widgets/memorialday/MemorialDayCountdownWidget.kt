/*
 * Fills a small memorial-day widget layout from a MemorialDayConfig. It overrides the layout and
 * the little-widget size, both read from resources, and bindViews writes three things into the
 * inflated view: the remaining day count, the next occurrence date and a title line. Each view
 * lookup is null-safe, so a layout lacking one of these ids is skipped.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.text.SimpleDateFormat

open class MemorialDayCountdownWidget(context: Context, tag: String) :
    MemorialDayLittleWidget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_little_type4_layout
    }

    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    override fun bindViews(item: MemorialDayConfig, view: View) {
        val remainingDay = item.getRemainingTime()
        val time = item.getNextOccurrence()
        val mainColor = item.fontColor
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), item.fontFamilyPath)

        // Only the day count gets the configured typeface and font colour; the date and title keep
        // the layout's own styling.
        view.findViewById<TextView>(R.id.tv_remaining_day)?.apply {
            text = "${remainingDay.days}"
            setTypeface(typeface)
            setTextColor(mainColor)
        }

        view.findViewById<TextView>(R.id.tv_time)?.apply {
            // A new formatter is built on each bind, using the device's default locale and time
            // zone.
            val dateFormat = SimpleDateFormat("yyyy/MM/dd")
            text = dateFormat.format(time)
        }

        view.findViewById<TextView>(R.id.tv_des)?.apply {
            // The title and the countdown prefix are joined with no separator.
            text = "${item.getDisplayTitle()}${item.getCountdownPrefix()}"
        }
    }
}
