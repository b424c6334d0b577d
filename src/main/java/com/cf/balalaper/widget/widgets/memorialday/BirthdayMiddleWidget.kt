/*
 * Renders a middle-size birthday countdown card from a MemorialDayConfig by overriding the bind
 * hooks of MemorialDayWidgetBase. The hooks fill in a "<name>的生日还有" title, the day count to the
 * target timestamp, the formatted birth date, and the zodiac animal, constellation and age. Every
 * derived value comes from the same config.targetTimeStamp. Every text view gets getFontColor()
 * and getFont(), so changing either restyles the whole card.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R

open class BirthdayMiddleWidget(context: Context, tag: String) : MemorialDayWidgetBase(context, tag) {

    /**
     * Width and height must match the size that the getLayoutId layout was designed for.
     */
    override fun getWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    // 使用 middle 布局
    override fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_middle_type16_layout
    }

    /**
     * The name is cut to 10 characters by truncateTitle before the suffix is added: "小明" gives
     * "小明的生日还有", and an empty name gives "你的生日还有". The birthday icon is tinted with the same font
     * color as the text.
     */
    override fun bindTitle(config: MemorialDayConfig, layout: View) {
        // 标题文案：「XXX的生日还有」
        val title = truncateTitle(config.titleDesc, 10) + "的生日还有"
        setTextView(
            layout.findViewById(R.id.tv_memory_desc),
            title,
            getFontColor(),
            this.getFont()
        )

        // 生日图标着色（用字体色）
        setImageTint(
            layout.findViewById(R.id.iv_memory_ic_birthday),
            getFontColor()
        )
    }

    /**
     * Only the unit view is styled here; its text argument is null, so its wording comes from
     * setTextView and the layout rather than from the config.
     */
    override fun bindCommonLabels(layout: View) {
        // 天数单位
        setTextView(
            layout.findViewById(R.id.tv_memory_day_unit),
            null,
            getFontColor(),
            this.getFont()
        )
    }

    override fun bindCount(config: MemorialDayConfig, layout: View) {
        // 中间的天数
        val days = DateUtils.dayCountFromToday(config.targetTimeStamp).toString()
        setTextView(
            layout.findViewById(R.id.tv_memory_num),
            days,
            getFontColor(),
            this.getFont()
        )
    }

    override fun bindLifeDays(config: MemorialDayConfig, layout: View) {
        // 生日日期
        val births = config.targetTimeStamp
        // The value passed on is the timestamp formatted with the pattern yyyy.MM.dd, so it is
        // date text.
        val millis = DateUtils.getTime(births,"yyyy.MM.dd")
        setTextView(
            layout.findViewById(R.id.tv_memory_birthday),
            millis,
            getFontColor(),
            this.getFont()
        )
    }


    override fun bindExtra(config: MemorialDayConfig, layout: View) {
        // ===生肖===
        val ids = layout.findViewById<TextView>(R.id.tv_memory_zodiac)
        // The label views in this method (zodiac, constellation, age) get null text with only
        // color and font. Each one sits next to a value view that gets the computed text.
        setTextView(
            ids,
            null,
            getFontColor(),
            this.getFont()
        )

        // The zodiac animal and the constellation below are both derived from the birth timestamp
        // through DateUtils.
        val zodiac = DateUtils.getZodiacAnimal(config.targetTimeStamp)
        setTextView(
            layout.findViewById(R.id.tv_memory_zodiac_value),
            zodiac,
            getFontColor(),
            this.getFont()
        )
        // ===星座===
        val constellation = DateUtils.getConstellation(config.targetTimeStamp)

        val idc = layout.findViewById<TextView>(R.id.tv_memory_constellation)
        setTextView(
            idc,
            null,
            getFontColor(),
            this.getFont()
        )

        setTextView(
            layout.findViewById(R.id.tv_memory_constellation_value),
            constellation,
            getFontColor(),
            this.getFont()
        )
        // ===年龄===
        val ida = layout.findViewById<TextView>(R.id.tv_memory_age)
        setTextView(
            ida,
            null,
            getFontColor(),
            this.getFont()
        )

        // The age in years gets a "岁" suffix, so an age of 25 shows as "25岁".
        val age = DateUtils.getAgeInYears(config.targetTimeStamp)
        setTextView(
            layout.findViewById(R.id.tv_memory_age_value),
            age.toString()+"岁",
            getFontColor(),
            this.getFont()
        )

    }

    /**
     * 截断标题，为空时使用「你」
     */
    override fun truncateTitle(titleDesc: String, maxLen: Int): String {
        // TextUtils.isEmpty treats both null and "" as empty, so either falls back to "你".
        val src = if (TextUtils.isEmpty(titleDesc)) "你" else titleDesc
        // Math.min keeps substring in range: a 4-character title stays whole, while a 12-character
        // title with maxLen 10 keeps its first 10 characters.
        return src.substring(0, Math.min(src.length, maxLen))
    }
}
