/*
 * Draws a Monday-first week strip with today's cell selected and its marker icon shown. It also
 * draws year, MM.dd date and HH:mm:ss time text, all in the inherited hollowColor and typeface.
 * fillDateViews is the hook that receives an inflated layout; it binds the week strip first, then
 * the date and time text. The one-second refreshInterval matches the seconds shown in the time
 * text.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.HollowTextView
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class CalendarBaseWidget(context: Context, tag: String) :
    CalendarDetailWidget(context, tag) {

    /**
     * Sunday-first; bindWeekSelection shifts it to Monday-first cells and needs seven entries.
     */
    open val weekDayLabels = CalendarStrings.StringArrays.weekdayNames()

    override fun getLayoutId(): Int {
        return R.layout.calendar_middle_type14
    }

    /**
     * Every argument is optional: a null leaves that property of the cell unchanged, and a null
     * view makes the call do nothing. A color sets both the text color and the hollow background
     * color.
     */
    open fun styleDayCell(tv: HollowTextView?, label: String?, color: Int?, typeface: Typeface?, selected: Boolean?) {
        tv?.apply {
            label?.let { text = it }
            color?.let {
                setTextColor(it)
                setHollowBackgroundColor(it)
            }
            typeface?.let { setTypeface(it) }
            selected?.let { setSelectState(it) }
        }
    }

    private fun getDayTextIds(): List<Int> = listOf(
        R.id.tv_calendar_day1, R.id.tv_calendar_day2, R.id.tv_calendar_day3,
        R.id.tv_calendar_day4, R.id.tv_calendar_day5, R.id.tv_calendar_day6,
        R.id.tv_calendar_day7
    )

    private fun getSelectIconIds(): List<Int> = listOf(
        R.id.iv_calendar_select1, R.id.iv_calendar_select2, R.id.iv_calendar_select3,
        R.id.iv_calendar_select4, R.id.iv_calendar_select5, R.id.iv_calendar_select6,
        R.id.iv_calendar_select7
    )

    private fun bindWeekSelection(layout: View) {
        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Converts Calendar's Sunday=1..Saturday=7 into a Monday-first cell index: Monday (2)
        // gives 0 and Saturday (7) gives 5. Sunday would give -1, so it moves to the last cell,
        // which is index 6 with seven labels.
        var index = dayOfWeek - 2
        if (dayOfWeek == Calendar.SUNDAY) {
            index = weekDayLabels.size - 1
        }
        // Cell i shows label (i + 1) % 7 of the Sunday-first list, so cell 0 is Monday and cell 6
        // wraps to Sunday; that is why index is Monday-based.
        getDayTextIds().forEachIndexed { i, id ->
            styleDayCell(
                layout.findViewById(id), weekDayLabels[(i + 1) % 7],
                hollowColor, typeface, i == index
            )
        }
        // Only the selected cell's icon is shown and tinted; the other six are GONE.
        getSelectIconIds().forEachIndexed { i, id ->
            val iv = layout.findViewById<ImageView>(id)
            if (i == index) {
                iv.visibility = View.VISIBLE
                iv.setImageTint(hollowColor)
            } else {
                iv.visibility = View.GONE
            }
        }
    }

    private fun bindDateTimeViews(layout: View) {
        setTextView(
            layout.findViewById(R.id.tv_calendar_year),
            DateUtils.getYear().toString(), hollowColor, typeface
        )
        setTextView(
            layout.findViewById(R.id.tv_calendar_date),
            DateUtils.getStringNow("MM.dd"), hollowColor, typeface
        )
        setTextView(
            layout.findViewById(R.id.tv_calendar_time),
            DateUtils.getStringNow("HH:mm:ss"), hollowColor, typeface
        )
    }

    override fun getLayoutHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    override fun getLayoutWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    override fun fillDateViews(layout: View) {
        bindWeekSelection(layout)
        bindDateTimeViews(layout)
    }

    override val refreshInterval: Long
        get() = 1L * 1000L
}
