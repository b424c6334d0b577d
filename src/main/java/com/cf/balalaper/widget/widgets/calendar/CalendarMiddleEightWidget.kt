/*
 * Draws a medium calendar widget as one bitmap. renderJson inflates an off-screen layout, parses
 * the JSON into a CalendarConfig and passes both to loadWidgetData. loadWidgetData stores the
 * config's text color and typeface in fields and requests the background and border bitmaps. In
 * the loader callback it fills the background, the frame, today's labels and the month grid, then
 * calls back. renderJson then captures the filled view at widget size into a RemoteViews image.
 * The color and typeface fields must be set before any drawing helper runs, because those helpers
 * read them.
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
 * 8号样式的中尺寸日历Widget实现
 * Calendar Widget - Middle size
 */
open class CalendarMiddleEightWidget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    private val altNames = CalendarStrings.StringArrays.weekdayNames()
    // 星期名称数组
    private val weekDayNames = CalendarStrings.StringArrays.weekdayNames()
    /**
     * Open so a subclass can swap the weekday labels; updateDateLabels indexes this array 0 to 6,
     * so a replacement needs at least seven entries.
     */
    open fun getWeekDayNames() = weekDayNames
    // 表头栏名称数组
    private val headerNames = CalendarStrings.StringArrays.weekdayNames()
    open fun getHeaderNames() = headerNames

    /**
     * Six rows of seven give 42 cells, which fits any month. For example, a 31-day month starting
     * on Saturday needs 6 leading days + 31 = 37 cells.
     */
    private var weekRowCount = 6
    
    // 圆角半径
    private val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    fun getCellRadius() = cornerRadius


    /**
     * Set from the config in loadWidgetData before the loader callback runs. All text reads this
     * color, and the day cells and today labels also read the typeface below.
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
     * Appends weekRowCount rows of seven cells and advances cal by one day per cell. So cal must
     * start at the grid's first Sunday, and it ends 42 days later. currentDay is a day-of-year
     * value and is matched against DAY_OF_YEAR.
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
                // Only the month is compared, which is enough: a 42-day window cannot reach the
                // same month of another year.
                val isInCurrentMonth = cal.get(Calendar.MONTH) == currentMonth
                val isCurrentDay = cal.get(Calendar.YEAR) == currentYear &&
                        isInCurrentMonth &&
                        cal.get(Calendar.DAY_OF_YEAR) == currentDay


                // Today takes priority over this-month. Padding days from neighbouring months get
                // the plain layout and no text.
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
        // The day is set to 1 before the month changes, so a day such as 31 can never roll past
        // the end of a shorter month.
        cal[Calendar.DAY_OF_MONTH] = 1
        cal[Calendar.MONTH] = currentMonth
        cal[Calendar.YEAR] = currentYear

        // 回退到本月第一天所在周的周日
        val day_diff = 1 - cal[Calendar.DAY_OF_WEEK]
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday). If the first falls on a Wednesday (4),
        // the offset is -3 and the grid opens on the Sunday before; a Sunday first gives 0.
        cal.add(Calendar.DATE, day_diff)

        val monthViewTitle = rootView.findViewById<TextView>(R.id.month_label)
        monthViewTitle?.let {
            it.text = CalendarStrings.StringArrays.monthNames()[currentMonth]
            it.setTextColor(textColor)
        }

        val calendarView = rootView.findViewById<LinearLayout>(R.id.calendar)
        // Clearing first stops a repeat render from stacking a second header and second set of
        // rows.
        calendarView.removeAllViews()
        addHeaderRow(calendarView)
        addWeekRows(calendarView, cal, currentMonth, currentYear, currentDay)

    }


    private fun updateDateLabels(rootView: View) {
        val calendar = Calendar.getInstance()
        val currentDay = calendar[Calendar.DAY_OF_MONTH]
        val currentDayOfWeek = calendar[Calendar.DAY_OF_WEEK]

        val monthViewTitle = rootView.findViewById<TextView>(R.id.week_Day)
        monthViewTitle?.let {
            // DAY_OF_WEEK minus one maps Sunday (1) to index 0 and Saturday (7) to index 6.
            it.setText(getWeekDayNames()[currentDayOfWeek - 1])
            it.setTypeface(typeface)
            it.setTextColor(textColor)
        }

        val currentDayView = rootView.findViewById<TextView>(R.id.today)
        currentDayView?.let {
            it.text = currentDay.toString()
            it.setTypeface(typeface)
            it.setTextColor(textColor)
        }
    }

    /**
     * If the config names a background image, shows that bitmap and drops the background drawable.
     * Otherwise clears the image and fills with the config color through a PaintDrawable rounded
     * to the shared radius. Either way, only one of the two shows.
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
     * The same width and height size the requested bitmaps and the final snapshot, so the images
     * match the capture.
     */
    private fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
    }

    private fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
    }


    /**
     * Reads today's date, applies the config's color and typeface, and requests the two bitmaps.
     * All view filling happens in the loader callback, which ends with onLoaded. With a null
     * config nothing is requested and onLoaded is never called.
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

            // The bitmaps map is looked up with the same path strings passed to ImageInfo. The
            // labels and grid are filled here so they use the color and typeface set above.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->

                // 设置背景
                setBackgroundImage(rootView, it, bitmaps)
                // 设置轮廓
                setFrameImage(rootView, it, bitmaps)

                updateDateLabels(rootView)
                renderMonth(calendar, currentMonth, currentYear, rootView, currentDay)

                onLoaded()
            }
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val rootView = LayoutInflater.from(getContext()).inflate(R.layout.calendar_middle_eight, null)
        val config = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        loadWidgetData(config, rootView) {
            val views = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            // If the capture returns null, the RemoteViews are still delivered, just without an
            // image set.
            val bitmap = BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), rootView, getTag())
            bitmap?.let {
                views.setImageViewBitmap(R.id.iv_widget, it)
            }
            onComplete.invoke(R.id.widget_root, 60000L, views)
        }
    }
}
