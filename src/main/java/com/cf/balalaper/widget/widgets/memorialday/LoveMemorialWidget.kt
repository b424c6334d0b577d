/*
 * Fills a love-anniversary widget through MemorialType16Widget hooks. It differs from its siblings
 * in two ways: the title gets a ten-char limit, and no countdown prefix is added.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class LoveMemorialWidget(context: Context, widgetTag: String) : MemorialType16Widget(context, widgetTag) {

    override fun truncateTitle(titleDesc: String, endIndex: Int): String {
        // An empty titleDesc is replaced by a fixed default before the cut, so the title view is
        // never left blank.
        val title = if (TextUtils.isEmpty(titleDesc)) "恋爱纪念日" else titleDesc
        return title.substring(0, Math.min(title.length, endIndex))
    }

    override fun bindTitle(config: MemorialDayConfig, convertView: View) {
        // The limit is 10, not 5, and no countdown prefix is added, so the whole slot holds the
        // user's title.
        val desc = truncateTitle(config.titleDesc, 10)
        setTextView(convertView.findViewById<View>(R.id.tv_memory_desc) as TextView, desc, fontColor, typeface)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type18_layout
    }

    override fun bindUnits(convertView: View) {
        setTextView(convertView.findViewById<View>(R.id.tv_memory_day_unit) as TextView, null, fontColor, typeface)
    }

    override fun bindNumber(config: MemorialDayConfig, convertView: View) {
        // One is added to the days field, so a days value of 0 shows as 1.
        val num = config.getRemainingTime().days + 1
        setTextView(convertView.findViewById<View>(R.id.tv_memory_num) as TextView, num.toString(), fontColor, typeface)
    }

    override fun bindLifeDays(config: MemorialDayConfig, convertView: View) {
        // The target date, not today's, is shown, using the dotted year.month.day pattern.
        val date = DateUtils.getTime(config.targetTimeStamp, "yyyy.MM.dd")
        setTextView(convertView.findViewById<View>(R.id.tv_memory_birthday) as TextView, date, fontColor, typeface)
    }

}
