/*
 * Draws a month calendar offscreen from a JSON style config and returns it as a bitmap inside
 * RemoteViews. renderJson parses the config, and loadAndRender stores the colour and typeface in
 * fields and loads the images. The callback then binds the background, the frame and the grid
 * before the view is captured. The grid is a header row plus weekRowCount rows of seven cells. It
 * is walked by one Calendar that fillMonth rewinds to a Sunday and drawCell advances one day per
 * cell.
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
import com.cf.balalaper.widget.widgets.calendar.data.CellLayout
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class CalendarWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

	open val monthNames = CalendarStrings.StringArrays.monthNames()
	open val weekdayNames = CalendarStrings.StringArrays.weekdayNames()

	/**
	 * Six rows of seven cover any month: at most six leading days plus 31 days is 37 cells, fewer
	 * than 42.
	 */
	open val weekRowCount = 6
	/**
	 * typeface and textColor are overwritten from the config on each render and read later by
	 * setMonthLabel, addWeekHeader and bindDay.
	 */
	open var typeface: Typeface = Typeface.DEFAULT
	open var textColor = 0xFFFFFF
	val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

	/**
	 * The layout is inflated without a parent because it is only drawn into a bitmap. When the
	 * parsed config is null, loadAndRender returns at once and onComplete is never called.
	 */
	override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
		val view = LayoutInflater.from(getContext()).inflate(getLayoutResId(), null)
		val calendarConfig = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
		loadAndRender(calendarConfig, view) {
			val bitmapViews = RemoteViews(getContext().packageName, com.cmcm.cfwallpaper.R.layout.cf_wallpaper_common_widget_bitmap_container)
			// This runs only after all views are bound. If capture yields null, the RemoteViews is
			// sent without a bitmap.
			val bitmap = BitmapUtils.captureView(getCellWidth(), getCellHeight(), view, getTag())
			bitmap?.let {
				bitmapViews.setImageViewBitmap(com.cmcm.cfwallpaper.R.id.iv_widget, it)
			}
			onComplete(R.id.widget_root, 60000L, bitmapViews)
		}
	}

	private fun loadAndRender(calendarConfig: CalendarConfig?, view: View, onDone: () -> Unit) {
		if (calendarConfig == null) return
		textColor = calendarConfig.fontColorValue
		typeface = WidgetTypefaceLoader.loadTypeface(getContext(), calendarConfig.fontFamilyPath)
		val calendar = Calendar.getInstance()
		// Today's month, year and day of year are copied out before fillMonth rewinds this same
		// instance, so drawCell can compare each cell against them.
		val month = calendar[Calendar.MONTH]
		val year = calendar[Calendar.YEAR]
		val dayOfYear = calendar[Calendar.DAY_OF_YEAR]

		val imageList = listOf<ImageInfo>(
			ImageInfo(calendarConfig.backgroundImage, getCellWidth(), getCellHeight(), cornerRadius),
			ImageInfo(calendarConfig.borderImage, getCellWidth(), getCellHeight()),
		)

		// The bitmap map is looked up by the config's image path strings. onDone runs last, so the
		// capture sees every view already bound.
		WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageList) { bitmaps ->
			bindBackground(view, calendarConfig, bitmaps)
			bindFrame(view, bitmaps, calendarConfig)
			fillMonth(calendar, month, year, view, dayOfYear)
			onDone()
		}
	}

	private fun bindBackground(view: View, calendarConfig: CalendarConfig, bitmaps: Map<String, Bitmap>) {
		view.findViewById<ImageView?>(R.id.iv_bg)?.let { ivBg ->
			if (!TextUtils.isEmpty(calendarConfig.backgroundImage)) {
				ivBg.setImageBitmap(bitmaps[calendarConfig.backgroundImage])
				ivBg.background = null
			} else {
				val backgroundColor = PaintDrawable(calendarConfig.backgroundColorValue)
				backgroundColor.setCornerRadius(cornerRadius.toFloat())
				ivBg.background = backgroundColor
				ivBg.setImageBitmap(null)
			}
		}
	}

	private fun bindFrame(view: View, bitmaps: Map<String, Bitmap>, calendarConfig: CalendarConfig) {
		view.findViewById<ImageView?>(R.id.iv_frame)?.let { ivFrame ->
			ivFrame.setImageBitmap(bitmaps[calendarConfig.borderImage])
		}
	}

	private fun fillMonth(calendar: Calendar, month: Int, year: Int, view: View, dayOfYear: Int) {
		calendar[Calendar.DATE] = 1
		calendar[Calendar.MONTH] = month
		calendar[Calendar.YEAR] = year
		// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this backs up to Sunday. For
		// example, a 1st on Wednesday (4) gives an offset of -3.
		val offset = 1 - calendar[Calendar.DAY_OF_WEEK]
		calendar.add(Calendar.DATE, offset)
		setMonthLabel(view, month)
		val calendarView = view.findViewById<LinearLayout>(R.id.calendar)
		calendarView.removeAllViews()
		addWeekHeader(calendarView)
		fillWeeks(calendarView, calendar, month, year, dayOfYear)
	}
	// set month label
	private fun setMonthLabel(view: View, month: Int) {
		val monthView = view.findViewById<TextView?>(R.id.month_label)
		monthView?.let {
			it.text = monthNames[month]
			it.typeface = typeface
			it.setTextColor(textColor)
		}
	}

	// add weekday name header
	open fun addWeekHeader(calendarView: LinearLayout) {
		val headerRes = getCellLayouts()[CellLayout.ROW_HEADER.ordinal]
		val headerRow = LayoutInflater.from(getContext()).inflate(headerRes, calendarView, false) as ViewGroup
		for (i in 1..DAYS_PER_WEEK) {
			val cellRes = getCellLayouts()[CellLayout.CELL_HEADER.ordinal]
			val dayNameView = LayoutInflater.from(getContext()).inflate(cellRes, headerRow, false)
			val textView = dayNameView.findViewById<TextView>(android.R.id.text1)
			textView?.let {
				it.text = weekdayNames[i - 1]
				it.setTextColor(textColor)
			}
			headerRow.addView(dayNameView)
		}
		calendarView.addView(headerRow)
	}

	private fun fillWeeks(calendarView: LinearLayout, calendar: Calendar, month: Int, year: Int, dayOfYear: Int) {
		for (i in 0 until weekRowCount) {
			val weekRow = LayoutInflater.from(getContext()).inflate(R.layout.calendar_row_week, calendarView, false) as ViewGroup
			for (j in 0 until DAYS_PER_WEEK) {
				drawCell(calendar, month, year, dayOfYear, weekRow, j)
			}
			calendarView.addView(weekRow)
		}
	}

	private fun drawCell(calendar: Calendar, month: Int, year: Int, dayOfYear: Int, weekRow: ViewGroup, j: Int) {
		// Days of neighbouring months fail this test and get the plain CELL_DAY layout. Today
		// requires the year, the month and the day of year to all match the captured values.
		val thisMonth = calendar[Calendar.MONTH] == month
		val today = (calendar[Calendar.YEAR] == year) && thisMonth && (calendar[Calendar.DAY_OF_YEAR] == dayOfYear)
		var layoutId = getCellLayouts()[CellLayout.CELL_DAY.ordinal]
		if (today) {
			layoutId = getCellLayouts()[CellLayout.CELL_TODAY.ordinal]
		} else if (thisMonth) {
			layoutId = getCellLayouts()[CellLayout.CELL_DAY_IN_MONTH.ordinal]
		}
		val dayView = LayoutInflater.from(getContext()).inflate(layoutId, weekRow, false)
		bindDay(thisMonth, dayView, calendar, today, j)
		weekRow.addView(dayView)
		// The shared Calendar moves one day per cell, so after 42 cells it sits 42 days past the
		// starting Sunday.
		calendar.add(Calendar.DATE, 1)
	}

	open fun bindDay(
		thisMonth: Boolean,
		cellView: View,
		cal: Calendar,
		today: Boolean,
		j: Int,
	) {
		// Cells outside the month are left as inflated, with no text. j is unused here, but
		// subclasses use it to style columns.
		if (thisMonth) {
			val textView = cellView.findViewById<TextView?>(android.R.id.text1)
			textView?.let {
				it.text = cal[Calendar.DATE].toString()
				it.typeface = typeface
				it.setTextColor(textColor)
			}

			if (today) {
				// The today layout is expected to hold a HollowTextView under android.R.id.text1,
				// which takes the text colour as its hollow background.
				val txt = cellView.findViewById<HollowTextView>(android.R.id.text1)
				txt.setHollowBackgroundColor(textColor)
			}
		}
	}

	open fun getLayoutResId(): Int = R.layout.calendar_large

	/**
	 * Every lookup indexes this array by CellLayout ordinal, so the order here must match that
	 * enum's declaration order.
	 */
	open fun getCellLayouts(): IntArray = intArrayOf(
		R.layout.calendar_cell_header,    // index 0: header cell
		R.layout.calendar_cell_today,     // index 1: today
		R.layout.calendar_cell_day_this_month, // index 2: day in month
		R.layout.calendar_cell_day,       // index 3: normal day
		R.layout.calendar_row_header
	)

	companion object {
		internal const val DAYS_PER_WEEK = 7
	}

	/**
	 * These sizes set both the requested images and the captured bitmap, so an override resizes
	 * the whole rendered widget.
	 */
	open fun getCellWidth(): Int{
		return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
	}

	open fun getCellHeight(): Int{
		return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
	}
}
