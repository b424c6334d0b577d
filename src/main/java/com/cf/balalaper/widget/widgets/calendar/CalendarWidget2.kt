/*
 * Renders the current month as a calendar image for a home-screen widget. renderJson inflates the
 * layout and parses the JSON config. renderConfig then loads the background and border bitmaps
 * asynchronously, and its callback draws the images, header labels, weekday row and week rows
 * before the view is captured into a bitmap inside a RemoteViews. The textColor and typeface
 * fields are set from the config first and read by every later binding step. fillMonth rewinds one
 * shared Calendar to the Sunday that opens the first week, and each fillCell advances it by one
 * day, so cells must be filled strictly in order.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.HollowTextView
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.calendar.data.CalendarConfig
import com.cf.balalaper.widget.widgets.calendar.data.CellLayout
import com.cmcm.cfwallpaper.R
import java.util.Calendar
import java.util.Date

/**
 * Subclasses can replace the layouts, names, row count and cell binding through the open members.
 */
open class CalendarWidget2(context: Context, tag: String) : BaseWidget2(context, tag) {

    open val monthNames = CalendarStrings.StringArrays.monthNames()
    open val weekdayNames = CalendarStrings.StringArrays.weekdayNames()
    /**
     * Six rows always fit a month once it is aligned to Sunday; for example, a 31-day month
     * starting on a Saturday ends on the Monday of the sixth row.
     */
    open val rowCount: Int = 6

    open var textColor: Int = 0xFFFFFF

    open var typeface: Typeface = Typeface.DEFAULT

    /**
     * Pixel radius used both to round the loaded background bitmap and to round the plain-colour
     * background drawable.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    open val layoutId: Int
        get() = R.layout.calendar_large_seven

    // 按 CellLayout 的顺序排列
    open val cellLayoutIds: IntArray
        get() = intArrayOf(
            R.layout.calendar_seven_cell_header,
            R.layout.calendar_seven_cell_today,
            R.layout.calendar_seven_cell_day_this_month,
            R.layout.calendar_seven_cell_day,
            R.layout.calendar_seven_row_header
        )
    /**
     * Width and height are used both to request the bitmaps and to capture the view, so the images
     * are decoded at the final output size.
     */
    open val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    open val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)


    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val view = LayoutInflater.from(getContext()).inflate(layoutId, null)
        val config = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        renderConfig(config, view) {
            val rv = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            // If the capture returns null, the RemoteViews is still delivered, just without a
            // bitmap.
            val b = BitmapUtils.captureView(widgetWidth, widgetHeight, view, getTag())
            if (b != null) {
                rv.setImageViewBitmap(R.id.iv_widget, b)
            }
            // The result is reported only after the bitmap loader's callback has run.
            onComplete.invoke(R.id.widget_root, 60000L, rv)
        }
    }

    private fun renderConfig(
        config: CalendarConfig?,
        view: View,
        onRendered: () -> Unit,
    ) {
        // Today's year, month and day of year are read before fillMonth moves this same Calendar
        // instance, so cells can still be compared against today.
        val cal = Calendar.getInstance()
        val year = cal.get(Calendar.YEAR)
        val month = cal.get(Calendar.MONTH)
        val dayOfYear = cal.get(Calendar.DAY_OF_YEAR)
        if(config!=null){
            // These fields must be set before the loader callback runs, because every fill method
            // reads them.
            this.textColor = config.fontColorValue
            this.typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
            // Results come back as a map keyed by the image strings. Only the background request
            // passes the corner radius.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                listOf(
                    ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, cornerRadius),
                    ImageInfo(config.borderImage, widgetWidth, widgetHeight)
                )
            ) { data ->
                // 应用背景图或背景色
                applyCellImage(view, config, data)
                applyFrameImage(view, data, config)
                // 填充日历内容
                fillMonth(cal, month, year, view, dayOfYear)
                onRendered.invoke()
            }
        }
    }

    private fun applyCellImage(
        view: View,
        c: CalendarConfig,
        data: Map<String, Bitmap>
    ) {
        val ivBg = view.findViewById<ImageView>(R.id.iv_bg)
        ivBg?.let { iv ->
            if (!TextUtils.isEmpty(c.backgroundImage)) {
                // If the loader returned no bitmap for this key, the map lookup yields null and
                // the image is simply cleared.
                iv.setImageBitmap(data[c.backgroundImage]); iv.background =
                    null
            } else {
                // Without a background image, a colour drawable with the same corner radius stands
                // in, and any previous bitmap is removed.
                val paintDrawable = PaintDrawable(c.backgroundColorValue)
                paintDrawable.setCornerRadius(cornerRadius.toFloat())
                iv.background = paintDrawable;
                iv.setImageBitmap(null)
            }
        }
    }

    private fun applyFrameImage(
        view: View,
        data: Map<String, Bitmap>,
        c: CalendarConfig
    ) {
        val ivFrame = view.findViewById<ImageView>(R.id.iv_frame)
        ivFrame?.let { iv ->
            iv.setImageBitmap(data[c.borderImage])
        }
    }

    private fun fillMonth(
        calendar: Calendar,
        month: Int,
        year: Int,
        view: View,
        dayOfYear: Int
    ) {
        // The day is set to 1 before month and year, so a large current day such as the 31st
        // cannot roll into the next month during the change.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        // 回退到本月第一天所在周的周日
        val dow = calendar.get(Calendar.DAY_OF_WEEK)
        // With SUNDAY = 1, a month whose first day is a Wednesday (DAY_OF_WEEK = 4) moves back 3
        // days to the preceding Sunday. A month starting on a Sunday does not move.
        calendar.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - dow)
        fillHeaderLabels(view)
        val calendarView = view.findViewById<LinearLayout>(R.id.calendar)
        // The container is cleared first, so that rendering the same view again does not stack
        // extra rows.
        calendarView.removeAllViews()
        fillWeekHeader(calendarView)
        fillWeekRows(calendarView, calendar, month, year, dayOfYear)
    }


    /**
     * A fresh Calendar is used here because the shared instance has already been moved to the
     * grid's first Sunday.
     */
    private fun fillHeaderLabels(view: View) {
        val cal = Calendar.getInstance()
        val month = cal.get(Calendar.MONTH)
        val week = cal.get(Calendar.WEEK_OF_YEAR)

        view.findViewById<TextView>(R.id.month_label)?.apply {
            text = monthNames[month]
            typeface = this@CalendarWidget2.typeface
            setTextColor(textColor)
        }
        view.findViewById<TextView>(R.id.week_of_year)?.apply {
            text = context.getString(R.string.widget_week_of_year, week)
            typeface = this@CalendarWidget2.typeface
            setTextColor(textColor)
        }
        view.findViewById<TextView>(R.id.lunar_calendar)?.apply {
            val lc = LunarCalendar.fromDate(Date())
            text = "${lc.month}月${lc.day}"
            typeface = this@CalendarWidget2.typeface
            setTextColor(textColor)
        }
    }


    /**
     * Column i - 1 of weekdayNames heads the matching day column, and index 0 sits above the
     * Sunday column. The array therefore needs at least seven entries.
     */
    open fun fillWeekHeader(calendarView: LinearLayout) {
        val r = LayoutInflater.from(getContext())
            .inflate(cellLayoutIds[CellLayout.ROW_HEADER.ordinal], calendarView, false) as ViewGroup

        // 复用 weekdayNames
        for (i in 1..7) {
            val cell = LayoutInflater.from(getContext())
                .inflate(cellLayoutIds[CellLayout.CELL_HEADER.ordinal], r, false)
            cell.findViewById<TextView>(android.R.id.text1)?.apply {
                text = weekdayNames[i - 1]
                setTextColor(textColor)
            }
            r.addView(cell)
        }
        calendarView.addView(r)
    }

    private fun fillWeekRows(
        calendarView: LinearLayout,
        calendar: Calendar,
        month: Int,
        year: Int,
        dayOfYear: Int
    ) {
        // Six rows of seven cells gives 42 consecutive days, starting from the Sunday chosen in
        // fillMonth.
        for (j in 0 until rowCount) {
            val r = LayoutInflater.from(getContext())
                .inflate(R.layout.calendar_row_week, calendarView, false) as ViewGroup
            for (i in 0..6) {
                fillCell(calendar, month, year, dayOfYear, r, i)
            }
            calendarView.addView(r)
        }
    }

    private fun fillCell(
        calendar: Calendar,
        month: Int,
        year: Int,
        dayOfYear: Int,
        r: ViewGroup,
        i: Int
    ) {
        // Only the month is compared here. The year check is needed only for isToday.
        val isThisMonth = calendar[Calendar.MONTH] == month
        val isToday = (
                calendar[Calendar.YEAR] == year &&
                        isThisMonth &&
                        calendar[Calendar.DAY_OF_YEAR] == dayOfYear
                )
        // Layout priority is today first, then a day in the current month, then any leading or
        // trailing day from a neighbouring month.
        var cellLayoutResId = cellLayoutIds[CellLayout.CELL_DAY.ordinal]
        if (isToday) {
            cellLayoutResId = cellLayoutIds[CellLayout.CELL_TODAY.ordinal]
        } else if (isThisMonth) {
            cellLayoutResId = cellLayoutIds[CellLayout.CELL_DAY_IN_MONTH.ordinal]
        }
        val cellView = LayoutInflater.from(getContext()).inflate(cellLayoutResId, r, false)
        bindCellText(isThisMonth, cellView, calendar, isToday, i)
        r.addView(cellView)
        // The advance happens after binding, so the next cell, even in the next row, receives the
        // following date.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    open fun bindCellText(
        isThisMonth: Boolean,
        cellView: View,
        cal: Calendar,
        isToday: Boolean,
        i: Int
    ) {
        // Cells outside the current month are left with whatever text their layout defines.
        if (isThisMonth) {
            cellView.findViewById<TextView>(android.R.id.text1)?.apply {
                val lc = LunarCalendar.fromDate(cal.time)
                // 公历日期在上，农历日期以小字显示在下
                val txt = "${cal[Calendar.DATE]}\n${lc.day}"
                val span = SpannableString(txt)
                // The smaller 10dp span starts after the Gregorian digits and covers the newline
                // and the lunar day. On the 15th, for example, it starts at index 2.
                span.setSpan(
                    AbsoluteSizeSpan(10, true),
                    cal[Calendar.DATE].toString().length,
                    span.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                text = span
                typeface = this@CalendarWidget2.typeface
                setTextColor(textColor)
            }
            if (isToday) {
                // The today layout's text1 view must be a HollowTextView, because the result is
                // used here without a null check.
                val circle = cellView.findViewById<HollowTextView>(android.R.id.text1)
                circle.setHollowBackgroundColor(textColor)
            }
        }
    }
}
