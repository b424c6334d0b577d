/*
 * Draws a month grid as a vertical LinearLayout. Construction reads styled attributes and inflates
 * a fixed pool of views once: six rows of seven day cells plus seven weekday headers. refreshRows
 * then re-adds the header and the rows, and every cell is rebound from the current date. The grid
 * starts on the Sunday on or before the 1st of the month. Today gets the hollow selected style,
 * earlier days of the month are faded, and days outside the month become transparent. The sixth
 * row is hidden when it begins outside the month. The scale factor for heights applies only when
 * all six rows show, so a change in row visibility forces one extra rebuild.
 */
package com.cf.balalaper.widget.widgets.calendar.view

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.HollowTextView
import com.cmcm.cfwallpaper.R
import java.util.Calendar

class CalendarView : LinearLayout {
    /**
     * Six rows always fit a month: at most 6 leading days plus 31 days gives 37 cells, within 42.
     * bindCell's row-hiding check hard-codes row index 5.
     */
    private var weekCount = 6
    /**
     * When set through setTextStyle, it overrides textColor, dayTextColor and hollowBgColor. When
     * null, those attribute colors are used.
     */
    private var customTextColor: Int? = null
    private var bgCornerRadius: Float = 0f

    private var todayBackground: BitmapDrawable? = null
    private var useLongWeekNames: Boolean = false
    /**
     * True only when every row stayed visible in the last refresh. bindCell multiplies cell and
     * today heights by scale only while this holds.
     */
    private var rowsVisible: Boolean = false
    private var typeface: Typeface = Typeface.DEFAULT
    /**
     * These pools are inflated once and reused on every refresh. Before refreshing, each pooled
     * view must be detached from its parent so it can be added again.
     */
    private var rowViews = ArrayList<ViewGroup>()
    private var weekDayViews = HashMap<Int, View>()
    private var cellViews = ArrayList<ArrayList<View>>()
    /**
     * Inflated with this view as the parent but not attached, so it receives layout params.
     * setWeek adds it as the first child.
     */
    private val headerRowView: ViewGroup by lazy {
        LayoutInflater.from(context).inflate(
            this@CalendarView.weekRowLayout, this, false
        ) as ViewGroup
    }
    open val cellDayLayout: Int
        get() = R.layout.calendar_cell_day_layout
    open val rowLayout: Int
        get() = R.layout.calendar_cell_row_layout
    open val weekDayLayout: Int
        get() = R.layout.calendar_week_day_layout
    open val weekRowLayout: Int
        get() = R.layout.calendar_week_row_layout
    private var scale: Float = 1f
    /**
     * Alpha given to the days of the current month that come before today.
     */
    private var fadedAlpha: Float = 0.5f
    /**
     * Pixel defaults converted from dp and sp once at construction. Attributes of the same meaning
     * replace them.
     */
    private var cellWidth: Float = DensityUtils2.dpToPx(24f).toFloat()
    private var cellHeight: Float = DensityUtils2.dpToPx(21f).toFloat()
    private var headerCellWidth: Float = DensityUtils2.dpToPx(24f).toFloat()
    private var headerCellHeight: Float = DensityUtils2.dpToPx(16f).toFloat()
    private var headerTextSize: Float = DensityUtils2.spToPx(10f)
    private var dayTextSize: Float = DensityUtils2.spToPx(11f)
    private var todayWidth: Float = DensityUtils2.dpToPx(13f).toFloat()
    private var todayHeight: Float = DensityUtils2.dpToPx(13f).toFloat()
    private var textColor: Int = Color.BLACK
    private var dayTextColor: Int = Color.BLACK
    private var hollowBgColor: Int = Color.BLACK

    constructor(context: Context, attr: AttributeSet?) : super(context, attr) {
        init(attr)
    }

    /**
     * Attributes must be read before refreshRows uses the sizes and colors. The rows must exist
     * before refreshRows rebinds them.
     */
    private fun init(attr: AttributeSet?) {
        orientation = VERTICAL
        readAttributes(attr)
        initRows()
        refreshRows()
    }

    private fun initRows() {
        val layout = this.rowLayout

        val inflater = LayoutInflater.from(context)
        for (week in 0 until weekCount) {
            // Inflating with the row as the parent supplies fitting layout params. Cells are
            // attached later, one by one, by bindCell.
            val cellRow = inflater.inflate(layout, this, false) as ViewGroup
            this.rowViews.add(cellRow)

            val rowPositions = ArrayList<View>()
            val cellDayLayout = this.cellDayLayout
            for (day in 0..6) {
                val cellView =
                    LayoutInflater.from(context).inflate(cellDayLayout, cellRow, false)
                rowPositions.add(cellView)
            }

            this.cellViews.add(rowPositions)
        }

        // Keys 1 to 7 follow Calendar.DAY_OF_WEEK. setWeek reads them in this order and maps each
        // key to name index key minus 1.
        for (i in 1..7) {
            val dayView = inflater.inflate(
                this.weekDayLayout,
                this.headerRowView,
                false
            )

            this.weekDayViews[i] = dayView
        }
    }

    /**
     * A null argument leaves the matching property unchanged, so callers can update only some of
     * them.
     */
    private fun applyText(
        view: TextView?,
        text: String?,
        color: Int?,
        typeface: Typeface?,
        visibility: Int?
    ) {
        view?.let {
            text?.let { t -> it.text = t }
            color?.let { c -> it.setTextColor(c) }
            typeface?.let { tf -> it.typeface = tf }
            visibility?.let { v -> it.visibility = v }
        }
    }

    /**
     * Each call advances dayPointer by one day. The caller must therefore call it in row-major
     * order, passing the same Calendar for all 42 cells.
     */
    private fun bindCell(
        dayPointer: Calendar,
        expectedMonth: Int,
        expectedYear: Int,
        today: Int,
        weekIndex: Int,
        dayIndex: Int,
        weekRow: ViewGroup
    ) {
        val scale = if (this.rowsVisible) this.scale else 1f
        val dt = dayPointer[Calendar.MONTH]
        val inMonth = dt == expectedMonth
        // DAY_OF_YEAR alone would also match the same day number in another year, so the month and
        // year are compared as well.
        val isToday = dayPointer[Calendar.YEAR] == expectedYear && inMonth &&
                dayPointer[Calendar.DAY_OF_YEAR] == today
        val cellView = cellViews[weekIndex][dayIndex]
        val hollowDayView = cellView.findViewById<HollowTextView>(R.id.cell_today)
        if (isToday) {
            hollowDayView.setAlpha(1.0f)
            hollowDayView.setSelectState(true)
            applyText(
                hollowDayView,
                dayPointer[Calendar.DAY_OF_MONTH].toString(),
                customTextColor,
                typeface,
                null
            )
            hollowDayView?.setHollowBackgroundColor(customTextColor ?: hollowBgColor)
            hollowDayView?.setBackgroundDrawable(todayBackground)
            hollowDayView?.setBgCornerRadius(this.bgCornerRadius.toInt())
            hollowDayView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize)
            hollowDayView?.layoutParams?.width = (todayWidth * scale).toInt()
            hollowDayView?.layoutParams?.height = (todayHeight * scale).toInt()
        } else if (inMonth) {
            // Because inMonth holds and the grid spans about six weeks, both days fall in the same
            // year. A lower DAY_OF_YEAR therefore means the day is earlier in this month.
            hollowDayView.setAlpha(if (dayPointer[Calendar.DAY_OF_YEAR] < today) fadedAlpha else 1.0f)
            hollowDayView.setSelectState(false)
            hollowDayView?.setTextSize(TypedValue.COMPLEX_UNIT_PX, dayTextSize)
            applyText(
                hollowDayView,
                dayPointer[Calendar.DAY_OF_MONTH].toString(),
                customTextColor ?: dayTextColor,
                typeface,
                null
            )
        } else {
            // Alpha 0 keeps the cell's space, so the columns stay aligned. The text is not
            // rewritten here, so the cell keeps its earlier text, only invisibly.
            hollowDayView.setAlpha(0.0f)
        }
        weekRow.addView(cellView)
        // Width is never scaled; only the height uses scale.
        cellView.layoutParams.width = this.cellWidth.toInt()
        cellView.layoutParams.height = (this.cellHeight * scale).toInt()
        dayPointer.add(Calendar.DAY_OF_MONTH, 1)
        // Hides the last row when its Sunday lies outside the month. For example, a 30-day month
        // starting on Sunday fills positions 0 to 29, and position 35 is already next month, so
        // the row is hidden. A 31-day month starting on Saturday places day 30 at position 35, so
        // the row stays.
        if (weekIndex == 5 && dayIndex == 0 && !inMonth) weekRow.visibility = GONE
    }

    /**
     * The caller must have removed all children first, because the pooled rows and the header
     * would otherwise still have a parent. Row visibility depends only on the dates, so the
     * recursive call normally finds no further change and stops after one extra pass. Any
     * exception is only printed, which can leave the grid partly built.
     */
    private fun refreshRows() {
        try {
            setWeek(this)
            setDays(this)
            val visibleRows = rowViews.filter { it.visibility == View.VISIBLE }
            val rowsVisible = visibleRows.size == this.weekCount
            if (this.rowsVisible != rowsVisible) {
                this.rowsVisible = rowsVisible
                this.removeAllViews()
                this.refreshRows()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Each raw index must match the attribute's position in the CalendarView styleable array. Each
     * getter falls back to the field's current value, so unset attributes keep their defaults.
     */
    private fun readAttributes(attr: AttributeSet?) {
        if (attr != null) {
            val ta =
                context.obtainStyledAttributes(attr, R.styleable.CalendarView)
            this.scale = ta.getFloat(9, this.scale)
            this.fadedAlpha = ta.getFloat(
                8,
                this.fadedAlpha
            )
            this.cellWidth = ta.getDimension(
                1,
                this.cellWidth
            )
            this.cellHeight = ta.getDimension(
                0,
                this.cellHeight
            )
            this.headerCellWidth = ta.getDimension(
                15,
                this.headerCellWidth
            )
            this.headerCellHeight = ta.getDimension(
                13,
                this.headerCellHeight
            )
            this.headerTextSize = ta.getDimension(
                14,
                this.headerTextSize
            )
            this.dayTextSize = ta.getDimension(
                2,
                this.dayTextSize
            )
            this.bgCornerRadius = ta.getDimension(
                11,
                this.bgCornerRadius
            )
            this.todayWidth = ta.getDimension(
                12,
                this.todayWidth
            )
            this.todayHeight = ta.getDimension(
                10,
                this.todayHeight
            )
            this.textColor = ta.getColor(
                6,
                this.textColor
            )
            this.dayTextColor = ta.getColor(
                3,
                this.dayTextColor
            )
            this.hollowBgColor = ta.getColor(
                4,
                this.hollowBgColor
            )
            // The attribute must resolve to a bitmap drawable because of this cast. When the
            // attribute is absent, the result is null.
            this.todayBackground =
                ta.getDrawable(5) as BitmapDrawable?
            this.useLongWeekNames = ta.getBoolean(
                7,
                false
            )
        }
    }

    private fun setDays(calendarView: LinearLayout) {
        // The date is taken fresh on every refresh, and today's DAY_OF_YEAR is captured before the
        // Calendar is moved.
        val calendar = Calendar.getInstance()
        val year = calendar[Calendar.YEAR]
        val monthToPrint = calendar[Calendar.MONTH]
        val today = calendar[Calendar.DAY_OF_YEAR]
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar[Calendar.MONTH] = monthToPrint
        calendar[Calendar.YEAR] = year
        // For example, if the 1st is a Wednesday (DAY_OF_WEEK 4), adding 1 - 4 = -3 days moves
        // back to the preceding Sunday.
        calendar.add(
            Calendar.DAY_OF_MONTH,
            1 - calendar[Calendar.DAY_OF_WEEK]
        ) // start of the week containing the first day of the month
        for (week in 0 until weekCount) {
            val weekRow = this.rowViews[week]
            // Visibility is reset on each refresh because bindCell may have hidden row 5 during an
            // earlier pass.
            weekRow.visibility = VISIBLE
            // Cells from the previous pass are detached here so that bindCell can add them again.
            weekRow.removeAllViews()
            for (day in 0..6) {
                this.bindCell(calendar, monthToPrint, year, today, week, day, weekRow)
            }
            calendarView.addView(weekRow)
        }
    }

    /**
     * A null color falls back to the attribute colors. The change takes effect through a full
     * detach-and-rebuild of the grid.
     */
    fun setTextStyle(color: Int?, typeface: Typeface) {
        this.customTextColor = color
        this.typeface = typeface
        this.removeAllViews()
        refreshRows()
    }

    /**
     * set name to the week days
     */
    open fun setWeek(calendarView: LinearLayout) {
        this.headerRowView.removeAllViews()
        for (i in 1..7) {
            val dayView: View? = this.weekDayViews[i]
            // Only a view holding an android.R.id.text1 child gets a name. Any other view is still
            // added and sized.
            dayView?.findViewById<TextView?>(android.R.id.text1)?.let { tv ->
                val text = if (this.useLongWeekNames)
                    CalendarStrings.StringArrays.getLongWeekdayNames()[i - 1]
                else
                    CalendarStrings.StringArrays.weekdayNames()[i - 1]
                applyText(tv, text, customTextColor ?: textColor, typeface, null)
                tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, headerTextSize)
            }
            this.headerRowView.addView(dayView)
            // Header cells use their own fixed sizes and are never scaled.
            dayView?.layoutParams?.width = this.headerCellWidth.toInt()
            dayView?.layoutParams?.height = this.headerCellHeight.toInt()
        }
        calendarView.addView(this.headerRowView)
    }
}
