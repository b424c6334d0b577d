/*
 * Renders a Monday-first week strip with today highlighted, plus the year, the MM.dd date and the
 * HH:mm:ss time, inside the GifWidget framework. The base class receives the size, the config
 * parser and the layout id from the overrides here, and renderLayers fills the inflated layout's
 * text and icon views. Colour and font come from the inherited getFontColor and getFont. Every
 * value is read from the clock at render time.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.HollowTextView
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.widgets.GifWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class CalendarType14Widget(context: Context, tag: String) : GifWidget<WidgetStyleConfig>(context, tag) {

    override fun getHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height);

    override fun getWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width);

    override fun parseConfig(jsonString: String): WidgetStyleConfig {
        // The non-null assertion throws when the JSON cannot be parsed into a WidgetStyleConfig.
        return JsonUtils.parseClass(jsonString, WidgetStyleConfig::class.java)!!;

    }

    override fun getLayoutId(): Int {
        return R.layout.calendar_middle_type14;
    }

    override fun renderLayers(config: WidgetStyleConfig, layout: View, data: Map<String, Bitmap>) {
        updateDayViews(layout);
        updateDateTimeViews(layout)
    }

    // 从周一开始的星期名称
    val weekNames: Array<String> = CalendarStrings.StringArrays.weekDaysFromMonday()

    private fun getDayTextViewIds(): List<Int> = listOf(
        R.id.tv_calendar_day1,
        R.id.tv_calendar_day2,
        R.id.tv_calendar_day3,
        R.id.tv_calendar_day4,
        R.id.tv_calendar_day5,
        R.id.tv_calendar_day6,
        R.id.tv_calendar_day7
    )
    private fun getSelectIconViewIds(): List<Int> = listOf(
        R.id.iv_calendar_select1,
        R.id.iv_calendar_select2,
        R.id.iv_calendar_select3,
        R.id.iv_calendar_select4,
        R.id.iv_calendar_select5,
        R.id.iv_calendar_select6,
        R.id.iv_calendar_select7
    )
    /**
     * 设置日期和星期视图
     */
    private fun updateDayViews(view: View) {
        val todayDay = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)
        // Maps Calendar's Sunday-first numbering onto Monday-first indexes: Monday (2) gives 0,
        // Saturday (7) gives 5, and Sunday (1) gives the last index, 6 for seven names.
        val todayIndex = if (todayDay == Calendar.SUNDAY) weekNames.size - 1 else todayDay - 2

        // 每个 day 的文本绑定
        arrayOf(
            getDayTextViewIds(),
            getSelectIconViewIds()
        ).let { (dayIds, iconIds) ->
            dayIds.forEachIndexed { index, dayId ->
                val tv = view.findViewById<HollowTextView>(dayId)
                // The text views and weekNames are paired by position, so both need seven entries
                // in Monday-first order.
                bindDayCell(tv, weekNames[index], getFontColor(), getFont(), index == todayIndex)
            }

            iconIds.forEachIndexed { index, iconId ->
                val iv = view.findViewById<ImageView>(iconId)
                // Only today's marker icon is shown, tinted with the font colour; the other six
                // are removed from layout with GONE.
                if (index == todayIndex) {
                    iv.visibility = View.VISIBLE
                    setImageTint(iv,getFontColor())
                } else {
                    iv.visibility = View.GONE
                }
            }
        }
    }

    /**
     * 设置日期、时间、年⽉日
     */
    private fun updateDateTimeViews(view: View) {
        // 年
        val yearTextView = view.findViewById<TextView>(R.id.tv_calendar_year)
        setTextView(yearTextView, DateUtils.getYear().toString(),getFontColor(),getFont())

        // 月日
        val dateTextView = view.findViewById<TextView>(R.id.tv_calendar_date)
        setTextView(
            dateTextView, DateUtils.getStringNow("MM.dd"),
            getFontColor(),getFont()
        )

        //时间
        val secondTextView = view.findViewById<TextView>(R.id.tv_calendar_time)
        // The time includes seconds and is fixed at the moment of rendering.
        setTextView(
            secondTextView, DateUtils.getStringNow("HH:mm:ss"),
            getFontColor(),getFont()
        )
    }

    /**
     * Each argument is optional: a null one skips its step, and a non-null colour tints both the
     * text and the hollow background. Subclasses may override it.
     */
    open fun bindDayCell(
        view: HollowTextView?,
        text: String?,
        color: Int?,
        font: Typeface?,
        isSelected: Boolean?
    ) {
        view?.let {
            text?.let { view.setText(it) }
            color?.let {
                view.setTextColor(it)
                view.setHollowBackgroundColor(it)
            }
            font?.let { view.setTypeface(it) }
            isSelected?.let { view.setSelectState(it) }
        }
    }
}
