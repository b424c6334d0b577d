/*
 * Renders a month calendar widget into a bitmap carried by a RemoteViews. renderJson inflates the
 * layout and parses the JSON config, then loadData loads the background and border bitmaps. In the
 * loader callback it fills the background, frame, info labels and day grid, in that order, before
 * the view is captured and handed to onComplete. textColor and typeface are instance state set
 * from the config before any text is drawn, and every text-filling method reads them. With a null
 * config nothing is drawn and onComplete is never called.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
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
import com.cmcm.cfwallpaper.R
import java.util.Calendar
import java.util.Date
import android.graphics.Bitmap

open class CalendarSevenWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    /**
     * Indexed by Calendar.MONTH (0 for January to 11 for December) in fillInfoViews, so it needs
     * at least twelve entries; subclasses may override it.
     */
    open val monthNames = CalendarStrings.StringArrays.monthNames();

    //    weekdays
    open val weekDayNames = CalendarStrings.StringArrays.weekdayNames()

    /**
     * Read at indexes 0..6 for the seven header cells; column 0 is the day with DAY_OF_WEEK 1
     * (Sunday), because renderCalendarGrid backs the grid up to that day.
     */
    open val headerNames = CalendarStrings.StringArrays.weekdayNames();
    /**
     * Six rows of seven cells give 42 days, enough for any month: a month starts at most 6 cells
     * in and has at most 31 days (6 + 31 = 37). A value of zero or less draws no week rows.
     */
    private var weekRowCount: Int = 6 // 默认6行

    /**
     * Replaced by the config's fontColorValue in loadData before any text is drawn.
     */
    private var textColor: Int = 16777215
    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * Used both as the corner radius passed to the background image load and as the radius of the
     * plain-colour background.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * The parsed config may be null, in which case loadData never runs its callback, so no
     * RemoteViews is produced.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val view = LayoutInflater.from(getContext()).inflate(R.layout.calendar_middle_seven, null)
        val calendarConfig = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)

        loadData(calendarConfig, view) {
            // 创建 RemoteViews
            val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)

            // 将视图渲染成 Bitmap
            BitmapUtils.captureView(getWidthPx(), getHeightPx(), view, this.getTag())?.let {
                // Only set when captureView returns a bitmap; otherwise the RemoteViews is still
                // passed on without an image.
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }

            // Reports the root view id, the fixed value 60000L and the filled RemoteViews to the
            // caller.
            onComplete.invoke(R.id.widget_root, 60000L, remoteViews)
        }
    }

    /**
     * The same width and height are used for the image loads and for captureView, so the loaded
     * bitmaps match the captured size.
     */
    private fun getWidthPx(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    private fun getHeightPx(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    /**
     * The grid must be drawn last, because renderCalendarGrid moves calendar to the first grid
     * cell and addWeekRows advances it one day per cell.
     */
    private fun loadData(config: CalendarConfig?, layout: View, callback: () -> Unit) {
        // Year, month and day of year are copied out before the calendar is mutated, so today can
        // still be recognised while the grid is walked.
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val monthOfYear = calendar.get(Calendar.MONTH)
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        config?.apply {
            // 设置颜色与字体
            textColor = fontColorValue
            // The loaded typeface is stored on the widget, not per view, so every later text
            // assignment picks it up.
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), fontFamilyPath)

            // 加载图片并调用回调，统一使用 WidgetImageLoader 生成Bitmap
            val imageInfoList = listOf(
                ImageInfo(backgroundImage, getWidthPx(), getHeightPx(), cornerRadius),
                ImageInfo(borderImage, getWidthPx(), getHeightPx())
            )

            // Each image is looked up in imageMap by its path string, so backgroundImage and
            // borderImage serve as the map keys.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfoList) { imageMap ->
                setBackgroundLayer(layout, this, imageMap)
                renderFrame(layout, this, imageMap)
                fillInfoViews(layout)
                renderCalendarGrid(calendar, monthOfYear, year, layout, dayOfYear)
                callback.invoke()
            }
        }
    }

    private fun renderFrame(
        view: View,
        config: CalendarConfig,
        data: Map<String, Bitmap>
    ) {
        // If the border path has no bitmap in the map, the lookup yields null and the frame is
        // left empty.
        view.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(data[config.borderImage])
    }

    /**
     * Builds one header row of seven cells labelled from headerNames, each coloured with the
     * current textColor.
     */
    private fun addHeaderRow(parentLayout: LinearLayout) {
        val headRow = LayoutInflater.from(getContext()).inflate(R.layout.calendar_row_header_scale, parentLayout, false) as ViewGroup
        (1..7).forEach { day ->
            LayoutInflater.from(getContext()).inflate(R.layout.calendar_cell_header_scale, headRow, false).apply {
                findViewById<TextView?>(android.R.id.text1)?.apply {
                    text = headerNames[day - 1]
                    setTextColor(textColor)
                }
                headRow.addView(this)
            }
        }
        parentLayout.addView(headRow)
    }

    /**
     * Precondition: calendar must already sit on the first grid cell; each cell reads it and then
     * advances it one day.
     */
    private fun addWeekRows(parentLayout: LinearLayout, calendar: Calendar, month: Int, year: Int, dayOfYear: Int) {
        if (weekRowCount <= 0) return

        repeat(weekRowCount) { weekIndex ->
            val weekRow = LayoutInflater.from(getContext()).inflate(R.layout.calendar_row_week, parentLayout, false) as ViewGroup

            repeat(7) { dayOffset ->
                val isThisMonth = calendar.get(Calendar.MONTH) == month
                val isToday = calendar.get(Calendar.YEAR) == year &&
                        calendar.get(Calendar.MONTH) == month &&
                        calendar.get(Calendar.DAY_OF_YEAR) == dayOfYear

                // Today takes precedence over "this month"; for example, today's cell gets the
                // today layout even though it is also in the current month.
                val layoutId = when {
                    isToday -> R.layout.calendar_cell_today_scale
                    isThisMonth -> R.layout.calendar_cell_day_this_month_scale
                    else -> R.layout.calendar_cell_day_scale
                }

                val dayCell = LayoutInflater.from(getContext()).inflate(layoutId, weekRow, false)

                // Days from the neighbouring months get a cell but no text, leaving blank padding.
                if (isThisMonth) {
                    dayCell.findViewById<TextView?>(android.R.id.text1)?.apply {
                        text = calendar.get(Calendar.DAY_OF_MONTH).toString()
                        typeface = this@CalendarSevenWidget.typeface
                        setTextColor(textColor)
                    }
                    if (isToday) {
                        // Assumes the today layout's text1 is a HollowTextView; its hollow
                        // background is tinted with the text colour.
                        dayCell.findViewById<HollowTextView>(android.R.id.text1).setHollowBackgroundColor(textColor)
                    }
                }

                weekRow.addView(dayCell)
                calendar.add(Calendar.DAY_OF_MONTH, 1)

                // 第六行的首日不在本月时，隐藏该行
                if (weekIndex == 5 && dayOffset == 0 && !isThisMonth) {
                    // The sixth row is hidden when the month fits in five rows. Example: a 30-day
                    // month starting on Sunday fills cells 0–29, so row six begins at cell 35 in
                    // the next month.
                    weekRow.visibility = View.GONE
                }
            }

            parentLayout.addView(weekRow)
        }
    }

    /**
     * Example: if the 1st falls on a Wednesday (DAY_OF_WEEK 4), the add of 1 - 4 = -3 moves back
     * to the preceding Sunday, which becomes column 0.
     */
    private fun renderCalendarGrid(calendar: Calendar, month: Int,
                                   year: Int, layout: View, dayOfYear: Int) {
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        calendar.add(Calendar.DAY_OF_MONTH, 1 - calendar.get(Calendar.DAY_OF_WEEK))

        layout.findViewById<LinearLayout>(R.id.calendar).apply {
            // Clears earlier rows so a repeat render does not stack a second grid onto the same
            // layout.
            removeAllViews()
            addHeaderRow(this)
            addWeekRows(this, calendar, month, year, dayOfYear)
        }
    }

    private fun fillInfoViews(layout: View) {
        // A fresh Calendar is used because the grid's calendar is moved during rendering.
        val cal = Calendar.getInstance()
        val dayOfYear = cal.get(Calendar.DAY_OF_YEAR)// 今年的第几天
        val weekOfYear = cal.get(Calendar.WEEK_OF_YEAR)// 取得年中的第几周

        val monthOfYear = cal.get(Calendar.MONTH)
        val dayOfMonth = cal.get(Calendar.DAY_OF_MONTH)
        val weekDay = cal.get(Calendar.DAY_OF_WEEK) //week : 1-7

        // 月份
        layout.findViewById<TextView?>(R.id.month)?.apply {
            text = monthNames[monthOfYear]
            typeface = this@CalendarSevenWidget.typeface
            setTextColor(textColor)
        }

        // 星期
        layout.findViewById<TextView?>(R.id.week_Day)?.apply {
            // DAY_OF_WEEK runs 1–7 with Sunday = 1, so subtracting 1 gives an index of 0–6 with
            // Sunday at 0.
            text = weekDayNames[weekDay - 1]
            typeface = this@CalendarSevenWidget.typeface
            setTextColor(textColor)
        }

        // 今天日期
        layout.findViewById<TextView?>(R.id.today)?.apply {
            text = dayOfMonth.toString()
            typeface = this@CalendarSevenWidget.typeface
            setTextColor(textColor)
        }

        // 第几天
        layout.findViewById<TextView?>(R.id.day_of_year)?.apply {
            // The day of year (1–366) fills the format argument of the widget_day_of_year string.
            text = context.getString(R.string.widget_day_of_year, dayOfYear)
            typeface = this@CalendarSevenWidget.typeface
            setTextColor(textColor)
        }

        // 第几周
        layout.findViewById<TextView?>(R.id.week_of_year)?.apply {
            text = context.getString(R.string.widget_week_of_year, weekOfYear)
            typeface = this@CalendarSevenWidget.typeface
            setTextColor(textColor)
        }

        // 今日农历
        layout.findViewById<TextView?>(R.id.lunar_calendar)?.apply {
            val lunarDate = LunarCalendar.fromDate(Date())
            // Shows the lunar month and day computed by LunarCalendar for the current moment.
            text = "${lunarDate.month}月${lunarDate.day}"
            typeface = this@CalendarSevenWidget.typeface
            setTextColor(textColor)
        }
    }

    private fun setBackgroundLayer(view: View, config: CalendarConfig, imageMap: Map<String, Bitmap>) {
        view.findViewById<ImageView>(R.id.iv_bg)?.apply {
            // A non-empty image path wins: the bitmap is shown and any colour background from an
            // earlier render is removed.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                setImageBitmap(imageMap[config.backgroundImage])
                background = null // 清除颜色背景
            } else {
                // Without an image, a rounded PaintDrawable in the config colour forms the
                // background, and any leftover bitmap is cleared.
                background = PaintDrawable(config.backgroundColorValue).apply {
                    setCornerRadius(cornerRadius.toFloat())
                }
                setImageBitmap(null) // 去除遗留图片
            }
        }
    }

}
