/*
 * Draws a medium calendar widget as one bitmap, using the same flow as the eight-style widget but
 * without today's weekday and date labels. renderJson inflates the type-9 layout, parses the JSON
 * config and calls loadWidgetData. loadWidgetData sets the shared text color and typeface and
 * requests the background and border bitmaps. Its callback fills the background, the frame, the
 * month title and the grid before renderJson captures the view into a RemoteViews image.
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

/**
 * 9号样式的中尺寸日历Widget实现
 * Calendar Widget - Middle size
 */
open class CalendarMiddleTypeNineWidget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    private val monthNames = CalendarStrings.StringArrays.monthNames()
    private val weekDayNames = CalendarStrings.StringArrays.shortWeekDayNames()
    // 表头栏名称数组
    private val headerNames = CalendarStrings.StringArrays.weekdayNames()
    /**
     * Open for subclasses; addHeaderRow reads indexes 0 to 6, one per column, so a replacement
     * needs at least seven entries.
     */
    open fun getHeaderNames() = headerNames

    /**
     * 6 × 7 = 42 cells covers any month, including a 31-day month that starts on Saturday (37
     * cells).
     */
    private var weekRowCount = 6

    // 圆角半径
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    fun getCellRadius() = cornerRadius


    /**
     * Set from the config before the bitmap callback runs. All text reads this color; only the day
     * numbers use the typeface.
     */
    private var textColor = 0xFFFFFF
    private var typeface: Typeface = Typeface.DEFAULT

    private fun setFrameImage(
        rootView: View,
        config: CalendarConfig,
        bitmaps: Map<String, Bitmap>
    ) {
        val ivFrame = rootView.findViewById<ImageView>(R.id.iv_frame)
        ivFrame?.setImageBitmap(bitmaps[config.borderImage])
    }


    private fun addHeaderRow(calendarView: LinearLayout) {

        val headerRow = LayoutInflater.from(getContext()).inflate(
            R.layout.calendar_row_header_scale,
            calendarView,
            false
        ) as ViewGroup

        for (i in 1..7) {
            val cell = LayoutInflater.from(getContext()).inflate(
                R.layout.calendar_cell_header_scale,
                headerRow,
                false
            )
            val textView = cell.findViewById<TextView>(android.R.id.text1)
            textView?.let {
                it.text = getHeaderNames()[i - 1]
                it.setTextColor(textColor)
            }
            headerRow.addView(cell)
        }

        calendarView.addView(headerRow)
    }

    /**
     * Fills weekRowCount rows of seven cells, moving cal forward one day per cell. So cal must
     * start at the grid's first Sunday, and it is left 42 days later. currentDay is a day of the
     * year.
     */
    private fun addWeekRows(
        calendarView: LinearLayout,
        cal: Calendar,
        currentMonth: Int,
        currentYear: Int,
        currentDay: Int
    ) {
        for (i in 1..weekRowCount) {
            val row = LayoutInflater.from(getContext()).inflate(
                R.layout.calendar_row_week,
                calendarView,
                false
            ) as ViewGroup

            for (j in 1..7) {
                // Comparing the month alone is enough, because a 42-day span cannot reach the same
                // month in another year.
                val isInCurrentMonth = cal.get(Calendar.MONTH) == currentMonth
                val isCurrentDay = cal.get(Calendar.YEAR) == currentYear &&
                        isInCurrentMonth &&
                        cal.get(Calendar.DAY_OF_YEAR) == currentDay


                // Today takes priority over this-month. Days from adjacent months use the plain
                // layout and get no text.
                val cellLayoutRes = when {
                    isCurrentDay -> R.layout.calendar_cell_today_scale
                    isInCurrentMonth -> R.layout.calendar_cell_day_this_month_scale
                    else -> R.layout.calendar_cell_day_scale
                }

                val cell = LayoutInflater.from(getContext()).inflate(
                    cellLayoutRes,
                    row,
                    false
                )

                if (isInCurrentMonth) {
                    val textView = cell.findViewById<TextView>(android.R.id.text1)
                    textView?.let {
                        it.text = cal.get(Calendar.DAY_OF_MONTH).toString()
                        it.setTypeface(typeface)
                        it.setTextColor(textColor)
                    }
                    // The today layout's text1 is treated as a HollowTextView so its hollow fill
                    // takes the text color.
                    if (isCurrentDay) {
                        val hollowTextView =
                            cell.findViewById<HollowTextView>(android.R.id.text1)
                        hollowTextView.setHollowBackgroundColor(textColor)
                    }
                }
                row.addView(cell)
                cal.add(Calendar.DAY_OF_MONTH, 1)
            }
            calendarView.addView(row)
        }
    }

    private fun renderMonth(
        cal: Calendar,
        currentMonth: Int,
        currentYear: Int,
        rootView: View,
        currentDay: Int
    ) {
        // Day 1 is set before the month, so a day like 31 cannot spill into the following month.
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MONTH] = currentMonth
        cal[Calendar.YEAR] = currentYear

        // 回退到本月第一天所在周的周日
        val day_diff = 1 - cal[Calendar.DAY_OF_WEEK]
        // With DAY_OF_WEEK from 1 (Sunday) to 7, a first falling on Friday (6) gives -5 and starts
        // the grid on the Sunday before; a Sunday first stays put.
        cal.add(Calendar.DATE, day_diff)

        val monthViewTitle = rootView.findViewById<TextView>(R.id.month_label)
        monthViewTitle?.let {
            it.text = CalendarStrings.StringArrays.monthNames()[currentMonth].toString()
            it.setTextColor(textColor)
        }

        val calendarView = rootView.findViewById<LinearLayout>(R.id.calendar)
        // Removing old children first stops a re-render from duplicating the header and rows.
        calendarView.removeAllViews()
        addHeaderRow(calendarView)
        addWeekRows(calendarView, cal, currentMonth, currentYear, currentDay)

    }

    /**
     * A non-empty background path shows that bitmap and clears the drawable. Otherwise a rounded
     * PaintDrawable in the config color is used and the image is cleared, so the two never show
     * together.
     */
    private fun setBackgroundImage(
        rootView: View,
        config: CalendarConfig,
        bitmaps: Map<String, Bitmap>
    ) {
        val ivBg = rootView.findViewById<ImageView>(R.id.iv_bg)
        ivBg?.let {
            if (!TextUtils.isEmpty(config.backgroundImage)) {
                it.setImageBitmap(bitmaps[config.backgroundImage])
                it.background = null
            } else {
                val background = PaintDrawable(config.backgroundColorValue)
                background.setCornerRadius(getCellRadius().toFloat())
                it.background = background
                it.setImageBitmap(null)
            }
        }
    }

    /**
     * These dimensions size both the requested bitmaps and the captured snapshot.
     */
    private fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    private fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }

    /**
     * Takes today's year, month and day of year, applies the config's color and typeface, then
     * requests the bitmaps. A null config skips everything, so onLoaded, and with it onComplete,
     * never fires.
     */
    private fun loadWidgetData(
        config: CalendarConfig?,
        rootView: View,
        onLoaded: () -> Unit
    ) {

        val calendar = Calendar.getInstance()
        val currentYear = calendar[Calendar.YEAR]
        val currentMonth = calendar[Calendar.MONTH]
        val currentDay = calendar[Calendar.DAY_OF_YEAR]
        val calendarDay = calendar[Calendar.DAY_OF_MONTH]
        val currentDayOfWeek = calendar[Calendar.DAY_OF_WEEK]

        config?.let {

            textColor = it.fontColorValue
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)

            val imageInfos = listOf(
                // 背景
                ImageInfo(
                    it.backgroundImage,
                    getWidgetWidth(),
                    getWidgetHeight(),
                    getCellRadius()
                ),
                // 边框图片
                ImageInfo(
                    it.borderImage,
                    getWidgetWidth(),
                    getWidgetHeight()
                )
            )

            // Bitmaps are looked up by the same path strings given to ImageInfo. The grid is built
            // here, after the color and typeface have been set.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->

                // 设置背景
                setBackgroundImage(rootView, it, bitmaps)
                // 设置轮廓
                setFrameImage(rootView, it, bitmaps)

                renderMonth(calendar, currentMonth, currentYear, rootView, currentDay)

                onLoaded()
            }
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_middle_type_9, null)
        val config = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        loadWidgetData(config, rootView) {
            val views = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            // A null capture still yields delivered RemoteViews, only without the image set.
            val bitmap = BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), rootView, getTag())
            bitmap?.let {
                views.setImageViewBitmap(R.id.iv_widget, it)
            }
            onComplete.invoke(R.id.widget_root, 60000L, views)
        }
    }
}
