/*
 * Renders a month calendar from a JSON config into a bitmap for a RemoteViews widget. renderJson
 * inflates a layout without a parent and parses the config. loadData stores the config's color and
 * typeface in fields and loads the background and border images. In the loader callback it binds
 * background, frame, today's weekday and day number, then the month grid. The finished layout is
 * captured at the middle-widget size and passed to onComplete; a null config skips all of this, so
 * onComplete is never called.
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
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.HollowTextView
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.calendar.data.CalendarConfig
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class CalendarScaleWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    private val monthNames =
        CalendarStrings.StringArrays.monthNames()
    /**
     * weekDayNames labels today's weekday and weekDayLabels labels the grid header. Both are
     * indexed Sunday-first with seven entries, matching the Sunday-aligned grid.
     */
    open val weekDayNames = CalendarStrings.StringArrays.weekdayNames()
    open val weekDayLabels = CalendarStrings.StringArrays.weekdayNames()
    /**
     * Six rows of seven days (42 cells) cover a whole month whichever weekday the 1st falls on; a
     * 31-day month starting Saturday ends at cell 36.
     */
    private var weekCount = 6
    /**
     * Overwritten from the config in loadData before any view is bound.
     */
    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * Used both to round the loaded background bitmap and for the fallback color drawable in
     * bindBackground.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    private fun bindFrame(
        layout: View,
        config: CalendarConfig,
        data: Map<String, Bitmap>,
    ) {
        // The data map is keyed by image path, so a border that was not loaded yields null and
        // leaves the frame empty.
        layout.findViewById<ImageView>(R.id.iv_frame)?.setImageBitmap(
            data[config.borderImage],
        )
    }

    /**
     * Header cells use weekDayLabels in list order and the text color, but not the typeface that
     * day cells get.
     */
    private fun addWeekHeader(container: LinearLayout) {
        val rowHeader =
            LayoutInflater.from(getContext())
                .inflate(R.layout.calendar_row_header_scale, container, false) as ViewGroup
        repeat(7) { index ->
            val cell =
                LayoutInflater.from(getContext())
                    .inflate(R.layout.calendar_cell_header_scale, rowHeader, false)
            cell.findViewById<TextView>(android.R.id.text1)?.apply {
                text = weekDayLabels[index]
                setTextColor(textColor)
            }
            rowHeader.addView(cell)
        }
        container.addView(rowHeader)
    }

    /**
     * Expects calendar to be already moved to the Sunday on or before the 1st. It advances the
     * calendar one day per cell, so it ends 42 days later.
     */
    private fun fillCalendarGrid(
        container: LinearLayout,
        calendar: Calendar,
        month: Int,
        year: Int,
        currentDayOfYear: Int,
    ) {
        for (r in 0 until weekCount) {
            val row =
                LayoutInflater.from(getContext())
                    .inflate(R.layout.calendar_row_week, container, false) as ViewGroup
            for (c in 0..6) {
                // Comparing the month alone is enough, since 42 days cannot reach the same month
                // number in another year. isToday also checks the year and the day of year.
                val isThisMonth = calendar[Calendar.MONTH] == month
                val isToday =
                    calendar[Calendar.YEAR] == year &&
                            isThisMonth &&
                            calendar[Calendar.DAY_OF_YEAR] == currentDayOfYear
                val cellLayout =
                    when {
                        isToday -> R.layout.calendar_cell_today_scale
                        isThisMonth -> R.layout.calendar_cell_day_this_month_scale
                        else -> R.layout.calendar_cell_day_scale
                    }
                val cell =
                    LayoutInflater.from(getContext()).inflate(cellLayout, row, false)
                // Cells outside the month get the plain layout and no text, so they stay blank.
                if (isThisMonth) {
                    cell.findViewById<TextView>(android.R.id.text1)?.apply {
                        text = calendar[Calendar.DAY_OF_MONTH].toString()
                        this.typeface = this@CalendarScaleWidget.typeface
                        this.setTextColor(textColor)
                    }
                    // Today's layout must have a HollowTextView as text1, whose hollow background
                    // takes the same text color.
                    if (isToday) {
                        cell.findViewById<HollowTextView>(android.R.id.text1)
                            .setHollowBackgroundColor(textColor)
                    }
                }
                row.addView(cell)
                calendar.add(Calendar.DAY_OF_MONTH, 1)
            }
            container.addView(row)
        }
    }

    private fun loadData(
        config: CalendarConfig?,
        layout: View,
        callBack: () -> Unit,
    ) {
        // Today's fields are read before renderMonth changes this same Calendar, so
        // updateDateLabels still gets today's values.
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH]
        val dayOfYear = calendar[Calendar.DAY_OF_YEAR]
        val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
        val dayOfWeek = calendar[Calendar.DAY_OF_WEEK]

        // With a null config nothing is drawn and callBack is never invoked.
        if (config != null) {
            this.textColor = config.fontColorValue
            this.typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
            val images =
                mutableListOf(
                    ImageInfo(config.backgroundImage, getCellWidth(), getCellHeight(), cornerRadius),
                    ImageInfo(config.borderImage, getCellWidth(), getCellHeight()),
                )

            WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) {
                // Binding waits for the images because background and frame read the loaded
                // bitmaps. renderMonth goes last because it moves the calendar away from today.
                bindBackground(layout, config, it)
                bindFrame(layout, config, it)
                updateDateLabels(layout, dayOfWeek, dayOfMonth)
                renderMonth(calendar, month, year, layout, dayOfYear)
                callBack.invoke()
            }
        }
    }

    private fun renderMonth(
        calendar: Calendar,
        month: Int,
        year: Int,
        layout: View,
        currentDayOfYear: Int,
    ) {
        // Example: if the 1st is a Wednesday (DAY_OF_WEEK 4), adding 1 - 4 = -3 days lands on the
        // previous Sunday. If the 1st is a Sunday, the date stays.
        calendar.set(Calendar.DAY_OF_MONTH, 1)
        calendar.set(Calendar.MONTH, month)
        calendar.set(Calendar.YEAR, year)
        calendar.add(
            Calendar.DAY_OF_MONTH,
            +1 - calendar[Calendar.DAY_OF_WEEK],
        ) // Adjusts to the previous Sunday

        val monthLabel: TextView? = layout.findViewById(R.id.month_label)
        val calendarLayout = layout.findViewById<LinearLayout>(R.id.calendar)

        monthLabel?.apply {
            val monthName = CalendarStrings.StringArrays.monthNames()[month]
            this.text = monthName
            this.setTextColor(textColor)
        }
        calendarLayout.removeAllViews()

        // 添加星期的 header
        addWeekHeader(calendarLayout)

        // 填充日历
        fillCalendarGrid(
            calendarLayout,
            calendar,
            month,
            year,
            currentDayOfYear,
        )
    }

    private fun updateDateLabels(
        layout: View,
        dayOfWeek: Int,
        dayOfMonth: Int,
    ) {
        layout.findViewById<TextView?>(R.id.weekDay)?.apply {
            // DAY_OF_WEEK runs from Sunday=1 to Saturday=7, so Sunday maps to index 0.
            text = weekDayNames[dayOfWeek - 1]
            setTextColor(textColor)
        }

        layout.findViewById<TextView>(R.id.day)?.apply {
            text = dayOfMonth.toString()
            this.typeface = this@CalendarScaleWidget.typeface
            setTextColor(textColor)
        }
    }

    private fun bindBackground(
        layout: View,
        config: CalendarConfig,
        data: Map<String, Bitmap>,
    ) {
        val iv = layout.findViewById<ImageView>(R.id.iv_bg)
        if (iv != null) {
            // Exactly one of image and background is set and the other is cleared. A non-empty
            // backgroundImage shows the loaded bitmap; otherwise a rounded drawable in
            // backgroundColorValue is used.
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                iv.setImageBitmap(data[config.backgroundImage])
                iv.background = null
            } else {
                iv.background =
                    PaintDrawable(config.backgroundColorValue).apply {
                        setCornerRadius(cornerRadius.toFloat())
                    }
                iv.setImageBitmap(null)
            }
        }
    }

    /**
     * The same middle-widget dimensions serve for image loading and for capturing the layout.
     */
    private fun getCellHeight() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    private fun getCellWidth() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    override fun renderJson(
        jsonString: String,
        onComplete: (layoutId: Int, refreshInterval: Long, RemoteViews?) -> Unit,
    ) {
        val inflater = LayoutInflater.from(getContext())
        // Inflated without a parent and drawn into a bitmap by captureView once the data is bound.
        val calendarLayout = inflater.inflate(R.layout.calendar_middle, null)

        val config =
            JsonUtils.parseClass(
                jsonString,
                CalendarConfig::class.java,
            )

        loadData(config, calendarLayout) {
            val remoteViews =
                RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
            val bitmap =
                BitmapUtils
                    .captureView(getCellWidth(), getCellHeight(), calendarLayout, getTag())
            // If the capture returns null, the RemoteViews is still delivered without the calendar
            // bitmap, with a 60-second refresh interval.
            if (bitmap != null) {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            onComplete.invoke(
                R.id.widget_root,
                60 * 1000L,
                remoteViews,
            )
        }
    }

    companion object
}
