/*
 * Keeps LoveMemorialWidget's title, count and unit binding but uses its own layout. It splits the
 * target date into two views: the year, and the month/day.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class LoveMemorialDateWidget(context: Context, widgetTag: String) : LoveMemorialWidget(context, widgetTag) {
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type26_layout
    }

    override fun bindLifeDays(config: MemorialDayConfig, convertView: View) {
        // Only the year is used here. The month/day goes to a separate tv_memory_date view, which
        // this layout must contain, or the cast below throws.
        val date = DateUtils.getTime(config.targetTimeStamp, "yyyy")
        setTextView(
            convertView.findViewById<View>(R.id.tv_memory_birthday) as TextView,
            date,
            fontColor,
            typeface
        )
        val date1 = DateUtils.getTime(config.targetTimeStamp, "MM/dd")
        setTextView(
            convertView.findViewById<View>(R.id.tv_memory_date) as TextView,
            date1,
            fontColor,
            typeface
        )
    }
}
