/*
 * Draws a month-grid calendar into an offscreen view and hands it back as a bitmap inside
 * RemoteViews. renderJson inflates mainLayoutId and parses the JSON into CalendarConfig.
 * renderCalendar then sets the shared textColor and typeface and loads the background and border
 * bitmaps. In the loader callback it binds both images, fills the header texts, the weekday row
 * and rowCount week rows, and only then signals completion so the capture includes the grid.
 * Subclasses change the look by overriding the layouts, sizes, rowCount, addWeekHeaders and
 * bindDayCell.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.HollowTextView
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.calendar.data.CalendarConfig
import com.cf.balalaper.widget.widgets.calendar.data.CellLayout
import com.cmcm.cfwallpaper.R
import java.util.Calendar

/**
 * 基础日历的基类实现
 */
open class CalendarWidget3(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Six rows of seven cells give 42 days, which is enough for any month: a 31-day month whose
     * 1st falls on Saturday needs 6 leading cells plus 31, which is 37.
     */
    open val rowCount = 6

    /**
     * Replaced by config.fontColorValue in renderCalendar before any view is bound.
     */
    open var textColor = 0xFFFFFF

    /**
     * Replaced by the loaded config font before any view is bound.
     */
    open var typeface: Typeface = Typeface.DEFAULT

    /**
     * Passed to the background ImageInfo and used as the PaintDrawable radius, so image and colour
     * backgrounds share the same value.
     */
    val cornerRadius: Int =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    // 月份名
    open val monthNames: Array<String> = CalendarStrings.StringArrays.monthNames()
    /**
     * Read by column index 0 to 6 in addWeekHeaders, so it needs at least seven entries.
     */
    open val weekHeaders: Array<String> = CalendarStrings.StringArrays.weekdayNames()
    /**
     * Indexed by DAY_OF_WEEK minus 1, so entry 0 is shown on Sundays (Calendar.SUNDAY is 1).
     */
    open val weekdayNames: Array<String> = CalendarStrings.StringArrays.weekdayNames()

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val inflater = LayoutInflater.from(getContext())
        // Inflated without a parent, so the size comes from bigWidth and bigHeight passed to
        // captureView.
        val customView = inflater.inflate(mainLayoutId, null)

        // The result may be null, and renderCalendar then does nothing, so onComplete is never
        // called.
        val calendarConfig = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        // 渲染主日历UI，完成后拷贝为bitmap
        renderCalendar(calendarConfig, customView) {
            val widgetView = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap = BitmapUtils.captureView(bigWidth, bigHeight, customView, getTag())
            // If capture fails, the RemoteViews is still delivered, just without a bitmap.
            if (bitmap != null) {
                widgetView.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // 60 * 1000L is 60,000 ms, one minute.
            onComplete(R.id.widget_root, 60 * 1000L, widgetView)
        }
    }

    /**
     * This layout must contain a LinearLayout with id calendar; tv_month, tv_today, tv_week, iv_bg
     * and iv_frame are optional and null-checked.
     */
    @get:LayoutRes
    open val mainLayoutId: Int
        get() = R.layout.calendar_large_eight

    /**
     * Entries are read by CellLayout ordinal, so each position must match the ordinal of the
     * constant used to fetch it.
     */
    @get:LayoutRes
    open val layoutIds: IntArray
        get() = intArrayOf(
            R.layout.calendar_cell_header_type8,
            R.layout.calendar_cell_today_type8,
            R.layout.calendar_cell_day_this_month_type8,
            R.layout.calendar_cell_day,
            R.layout.calendar_row_header_type8
        )

    /**
     * Re-read from resources on every access.
     */
    open val bigWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)

    open val bigHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

    private fun renderCalendar(
        config: CalendarConfig?,
        customView: View,
        onDone: () -> Unit
    ) {
        // Today's year, month and day of year are captured once; the same instance is later
        // rewound to the grid start and walked forward.
        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val todayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        if (config != null) {
            textColor = config.fontColorValue
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
            // 加载背景图、边框图
            val paths = listOf(
                ImageInfo(config.backgroundImage, bigWidth, bigHeight, cornerRadius),
                ImageInfo(config.borderImage, bigWidth, bigHeight)
            )
            // All binding happens inside this callback, using a map keyed by the image path
            // strings.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                paths
            ) { bitmaps ->
                bindBackground(customView, config, bitmaps)
                bindFrame(customView, bitmaps, config)
                fillMonth(
                    calendar,
                    currentMonth,
                    currentYear,
                    customView,
                    todayOfYear
                )
                // Called last so the capture in renderJson sees the background, frame and filled
                // grid.
                onDone()
            }
        }
    }

    /**
     * 填充日历主体内容，包括header和每一天
     */
    private fun fillMonth(
        calendar: Calendar,
        currentMonth: Int,
        currentYear: Int,
        customView: View,
        todayOfYear: Int
    ) {
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = currentMonth
        calendar[Calendar.YEAR] = currentYear
        val date = calendar.get(Calendar.DAY_OF_WEEK)
        // Rewinds to the Sunday on or before the 1st. For example, if the 1st is a Wednesday
        // (DAY_OF_WEEK 4), it adds -3 days, so the grid always starts on Sunday.
        calendar.add(Calendar.DAY_OF_MONTH, 1 - date)
        updateHeaderTexts(customView)
        val calendarView = customView.findViewById<LinearLayout>(R.id.calendar)
        // Clears any children the XML put in the calendar container, so the weekday row ends up as
        // its first child.
        calendarView.removeAllViews()
        addWeekHeaders(calendarView)
        addWeekRows(
            calendarView,
            calendar,
            currentMonth,
            currentYear,
            todayOfYear
        )
    }

    /**
     * 更新日历顶部文本
     */
    private fun updateHeaderTexts(customView: View) {
        // Uses a fresh instance because the caller's Calendar has already been moved to the grid
        // start.
        val now = Calendar.getInstance()
        val currentMonth = now.get(Calendar.MONTH)
        val currentDay = now.get(Calendar.DAY_OF_MONTH)
        val currentWeekDayValue = now.get(Calendar.DAY_OF_WEEK)
        val monthView = customView.findViewById<TextView>(R.id.tv_month)
        if (monthView != null) {
            // Needs 12 entries, with index 0 as January.
            monthView.text = monthNames[currentMonth] // currentMonth 从0开始
            monthView.setTypeface(typeface)
            monthView.setTextColor(textColor)
        }
        val todayView = customView.findViewById<TextView>(R.id.tv_today)
        if (todayView != null) {
            todayView.text = currentDay.toString()
            todayView.setTypeface(typeface)
            todayView.setTextColor(textColor)
        }
        val weekView = customView.findViewById<TextView>(R.id.tv_week)
        if (weekView != null) {
            // Tuesday is DAY_OF_WEEK 3, so it reads index 2.
            weekView.text = weekdayNames[currentWeekDayValue - 1]
            weekView.setTypeface(typeface)
            weekView.setTextColor(textColor)
        }
    }

    /**
     * 背景图 or 背景色
     */
    private fun bindBackground(
        view: View, config: CalendarConfig, data: Map<String, Bitmap?>
    ) {
        val ivBackground = view.findViewById<ImageView>(R.id.iv_bg)
        if (ivBackground != null) {
            val backgroundImage = config.backgroundImage
            // Uses the loaded bitmap and drops any colour background; a missing map entry yields
            // null, which leaves the image empty.
            if (!TextUtils.isEmpty(backgroundImage)) {
                val bgBitmap = data[backgroundImage]
                ivBackground.setImageBitmap(bgBitmap)
                ivBackground.background = null
            } else {
                // With no image path, it draws a rounded colour fill and clears the image so no
                // earlier bitmap covers it.
                val paintDrawable = PaintDrawable(config.backgroundColorValue)
                paintDrawable.setCornerRadius(cornerRadius.toFloat())
                ivBackground.background = paintDrawable
                ivBackground.setImageBitmap(null)
            }
        }
    }

    /**
     * 边框装饰图
     */
    private fun bindFrame(
        view: View,
        data: Map<String, Bitmap?>,
        config: CalendarConfig
    ) {
        val ivFrame = view.findViewById<ImageView>(R.id.iv_frame)
        if (ivFrame != null) {
            val frame = data[config.borderImage]
            ivFrame.setImageBitmap(frame)
        }
    }

    /**
     * 星期列头
     */
    open fun addWeekHeaders(calendarView: LinearLayout) {
        // Passing calendarView with attachToRoot false gives the row LinearLayout params without
        // adding it yet.
        val row = LayoutInflater.from(getContext())
            .inflate(layoutIds[CellLayout.ROW_HEADER.ordinal], calendarView, false) as ViewGroup
        // Columns 1 to 7 map to weekHeaders[0..6], starting on Sunday to match the grid.
        for (weekHeader in 1..7) {
            val headerCell =
                LayoutInflater.from(getContext())
                    .inflate(layoutIds[CellLayout.CELL_HEADER.ordinal], row, false)
            val dayName = headerCell.findViewById<TextView>(android.R.id.text1)
            if (dayName != null) {
                dayName.text = weekHeaders[weekHeader - 1]
                dayName.setTextColor(textColor)
            }
            row.addView(headerCell)
        }
        calendarView.addView(row)
    }

    /**
     * 日期行
     */
    private fun addWeekRows(
        calendarView: LinearLayout,
        now: Calendar,
        currentMonth: Int,
        currentYear: Int,
        currentDayOfTheYear: Int
    ) {
        // Each cell advances the shared Calendar by one day, so 6 rows show 42 consecutive days.
        for (row in 1..rowCount) {
            val row1 = LayoutInflater.from(getContext())
                .inflate(R.layout.calendar_row_week, calendarView, false) as ViewGroup
            for (cell in 0..6) {
                addDayCell(now, currentMonth, currentYear, currentDayOfTheYear, row1, cell)
            }
            calendarView.addView(row1)
        }
    }

    private fun addDayCell(
        calendar: Calendar,
        currentMonth: Int,
        currentYear: Int,
        currentDayOfTheYear: Int,
        row: ViewGroup,
        cell: Int
    ) {
        // Compares only the month; the grid spans at most the end of the previous month and the
        // start of the next one, so a match means the displayed month.
        val cellTodayThisMonth = calendar.get(Calendar.MONTH) == currentMonth
        val cellYear = calendar.get(Calendar.YEAR)
        val cellDayOfTheYear = calendar.get(Calendar.DAY_OF_YEAR)
        val cellToday = cellYear == currentYear && cellTodayThisMonth && cellDayOfTheYear == currentDayOfTheYear
        // Layout priority is today first, then other days of this month, then days outside it.
        var cellLayout = layoutIds[CellLayout.CELL_DAY.ordinal]
        if (cellToday) {
            cellLayout = layoutIds[CellLayout.CELL_TODAY.ordinal]
        } else if (cellTodayThisMonth) {
            cellLayout = layoutIds[CellLayout.CELL_DAY_IN_MONTH.ordinal]
        }

        val dayCell = LayoutInflater.from(getContext())
            .inflate(cellLayout, row, false)

        bindDayCell(cellTodayThisMonth, dayCell, calendar, cellToday, cell)
        row.addView(dayCell)
        // Advances after binding, because bindDayCell reads DAY_OF_MONTH from this instance.
        calendar.add(Calendar.DAY_OF_MONTH, 1)
    }

    /**
     * Cells outside the month keep their inflated layout untouched; cell is the column index 0 to
     * 6, unused here but passed to overrides.
     */
    open fun bindDayCell(
        cellTodayThisMonth: Boolean,
        dayCell: View,
        now: Calendar,
        cellToday: Boolean,
        cell: Int
    ) {
        if (cellTodayThisMonth) {
            val dayName = dayCell.findViewById<TextView>(android.R.id.text1)
            if (dayName != null) {
                dayName.text = now[Calendar.DAY_OF_MONTH].toString()
                dayName.setTypeface(typeface)
                dayName.setTextColor(textColor)
            }
            if (cellToday) {
                // The today layout's text1 must be a HollowTextView, or this typed lookup fails.
                val hollowTextView: HollowTextView = dayCell.findViewById(android.R.id.text1)
                hollowTextView.setHollowBackgroundColor(textColor)
            }
        }
    }

}
