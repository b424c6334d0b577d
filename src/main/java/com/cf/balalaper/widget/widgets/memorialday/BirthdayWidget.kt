/*
 * Renders a birthday version of the type-16 memorial widget at the common middle width. Each
 * inherited bind step is overridden to fill its own views in the given layout. They show a title
 * line built from the config's name, the day count to the target timestamp, the target date, and
 * the zodiac animal, constellation and age for that date. Every text view and the birthday icon
 * use the inherited fontColor and typeface. bindExtra runs the three extra bindings one after
 * another.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import kotlin.math.min

open class BirthdayWidget(context: Context, tag: String) : MemorialType16Widget(context, tag) {
    override fun getWidthPx(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    /**
     * Falls back to "你" for an empty title, then keeps the first i characters. Because of min, a
     * shorter title is returned whole. For example, "Alexandra Smith" with i = 10 gives "Alexandra
     * ", and "Amy" gives "Amy". i must not be negative, or substring fails.
     */
    override fun truncateTitle(titleDesc: String, i: Int): String {
        var titleDesc = titleDesc
        if (TextUtils.isEmpty(titleDesc)) {
            titleDesc = "你"
        }
        val temp = titleDesc.substring(0, min(titleDesc.length, i))
        return temp
    }

    override fun bindTitle(config: MemorialDayConfig, layout: View) {
        // The name is capped at 10 characters before the "的生日还有" suffix, so the line reads as
        // "<name>的生日还有".
        val titleDesc = truncateTitle(config.titleDesc, 10)
        val content = "${titleDesc}的生日还有"
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_desc), content, fontColor, typeface)
        // The icon is tinted with the same fontColor so it matches the text.
        setImageTint(layout.findViewById<ImageView>(R.id.iv_memory_ic_birthday), fontColor)
    }

    override fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type16_layout
    /**
     * The unit label gets null as its text and only the shared color and typeface.
     */
    override fun bindUnits(layout: View) {
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_day_unit), null, fontColor, typeface)
    }

    override fun bindNumber(config: MemorialDayConfig, layout: View) {
        // Shows DateUtils's day count with no +1 adjustment, unlike the multi-item widget.
        val days = DateUtils.dayCountFromToday(config.targetTimeStamp).toString()
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_num), days, fontColor, typeface)
    }

    override fun bindLifeDays(config: MemorialDayConfig, layout: View) {
        // The target timestamp is shown as a dotted date, for example 2000.03.15.
        val lifeDays = DateUtils.getTime(config.targetTimeStamp, "yyyy.MM.dd")
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_birthday), lifeDays, fontColor, typeface)
    }

    /**
     * Fills the zodiac, constellation and age rows in turn. Each row sets its label view first and
     * then its value view.
     */
    override fun bindExtra(config: MemorialDayConfig, layout: View) {
        bindZodiac(config, layout)
        bindConstellation(config, layout)
        bindAge(config, layout)
    }

    /**
     * The label gets null text, and the value is the zodiac animal computed by DateUtils from the
     * target timestamp.
     */
    fun bindZodiac(config: MemorialDayConfig, layout: View) {
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_zodiac), null, fontColor, typeface)
        val zodiac = DateUtils.getZodiacAnimal(config.targetTimeStamp)
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_zodiac_value), zodiac, fontColor, typeface)
    }

    /**
     * The label gets null text, and the value is the constellation for the target timestamp.
     */
    fun bindConstellation(config: MemorialDayConfig, layout: View) {
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_constellation), null, fontColor, typeface)
        val constellation = DateUtils.getConstellation(config.targetTimeStamp)
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_constellation_value), constellation, fontColor, typeface)
    }

    /**
     * The value is the age in whole years with the "岁" suffix, so an age of 24 shows as "24岁".
     */
    fun bindAge(config: MemorialDayConfig, layout: View) {
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_age), null, fontColor, typeface)
        val age = DateUtils.getAgeInYears(config.targetTimeStamp)
        setTextView(layout.findViewById<TextView>(R.id.tv_memory_age_value), "${age}岁", fontColor, typeface)
    }
}
