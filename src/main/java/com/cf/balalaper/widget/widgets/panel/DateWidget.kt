/*
 * Shows the current date in two text views of a panel layout: the year and month in date_tv1 and
 * the day of the month in date_tv2. The size and layout id come from overrides here, and the
 * binding hooks are called by the parent class. Inside each apply block, the widget's typeface is
 * qualified with this@DateWidget, because a bare typeface would resolve to the TextView's own
 * property.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cmcm.cfwallpaper.R

class DateWidget(context: Context, tag: String) : WeatherPanelWidget(context, tag) {


    /**
     * Despite its name, this returns the year and month in the "yyyy-MM" pattern, a four-digit
     * year, a dash and a two-digit month, not a weekday.
     */
    private fun getWeekName() = DateUtils.getStringNow("yyyy-MM")
    private fun getDateText() = DateUtils.getStringNow("dd")

    override fun getWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    override fun getHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_panel5_large_layout
    }

    override fun bindDate(layout: View) {
        layout.findViewById<TextView>(R.id.date_tv1).apply {
            setTextView(
                this,
                getWeekName(),
                textColor,
                this@DateWidget.typeface,
            )
        }
    }

    /**
     * Unlike bindDate, this passes null where bindDate passes textColor.
     */
    override fun bindDay(layout: View) {
        layout.findViewById<TextView>(R.id.date_tv2).apply {
            setTextView(
                this,
                getDateText(),
                null,
                this@DateWidget.typeface
            )
        }
    }

}
