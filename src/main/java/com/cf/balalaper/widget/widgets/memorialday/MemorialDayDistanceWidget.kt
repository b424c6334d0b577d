/*
 * Binds another layout for the small memorial-day widget, at the common little-widget size.
 * bindViews shows the remaining days in the configured font and colour, the next occurrence date,
 * and a label made of a fixed text prefix followed by the display title. Lookups are null-safe, so
 * missing ids are ignored.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.text.SimpleDateFormat

open class MemorialDayDistanceWidget(context: Context, tag: String) :
    MemorialDayLittleWidget(context, tag) {

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_little_type7_layout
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

        view.findViewById<TextView>(R.id.tv_remaining_day)?.apply {
            text = "${remainingDay.days}"
            setTypeface(typeface)
            setTextColor(mainColor)
        }
        view.findViewById<TextView>(R.id.tv_date)?.apply {
            // The date is formatted with the default locale and time zone, so the shown day
            // follows the device's zone.
            val dateFormat = SimpleDateFormat("yyyy/MM/dd")
            text = dateFormat.format(time)
        }
        view.findViewById<TextView>(R.id.tv_date_name)?.apply {
            text = "距离-${item.getDisplayTitle()}"
        }
    }
}
