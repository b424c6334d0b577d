/*
 * Fills a personal memorial widget through MemorialType16Widget hooks, with its own default title,
 * layout and slash-separated date. The title, count, unit and date views all get fontColor and
 * typeface.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class PersonalMemorialWidget(context: Context, widgetTag: String) : MemorialType16Widget(context, widgetTag) {

    override fun truncateTitle(titleDesc: String, endIndex: Int): String {
        // An empty titleDesc falls back to a one-char default. Otherwise the title is cut to
        // endIndex chars, so a 7-char title with 5 keeps its first 5.
        val title = if (TextUtils.isEmpty(titleDesc)) "你" else titleDesc
        return title.substring(0, Math.min(title.length, endIndex))
    }

    override fun bindTitle(config: MemorialDayConfig, convertView: View) {
        // The title is cut to 5 before the countdown prefix is added, so the prefix always
        // survives.
        val desc = truncateTitle(config.titleDesc, 5) + config.getCountdownPrefix()
        setTextView(convertView.findViewById<View>(R.id.tv_memory_desc) as TextView, desc,
                fontColor, typeface)
    }

    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_small_type17_layout
    }

    override fun bindUnits(convertView: View) {
        setTextView(convertView.findViewById<View>(R.id.tv_memory_day_unit) as TextView, null, fontColor, typeface)
    }

    override fun bindNumber(config: MemorialDayConfig, convertView: View) {
        // Adds one to the days field, so a days value of 0 shows as 1.
        val num = config.getRemainingTime().days + 1
        setTextView(convertView.findViewById<View>(R.id.tv_memory_num) as TextView, num.toString(), fontColor, typeface)
    }

    override fun bindLifeDays(config: MemorialDayConfig, convertView: View) {
        // This widget uses a slash-separated pattern, where its siblings use dots.
        val date = DateUtils.getTime(config.targetTimeStamp, "yyyy/MM/dd")
        setTextView(convertView.findViewById<View>(R.id.tv_memory_birthday) as TextView, date, fontColor, typeface)
    }

}
