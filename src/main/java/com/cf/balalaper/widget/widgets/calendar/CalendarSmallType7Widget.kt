/*
 * Draws a small calendar card from a JSON config. The config is parsed, an offscreen layout is
 * inflated, and the background and frame images are loaded asynchronously. The layout then gets
 * month, weekday, day, day-of-year, week-of-year and lunar-date text and is captured into a bitmap
 * for a RemoteViews container. Text color and typeface are instance state that bindData sets from
 * the config and fillDateViews reads, so bindData must run first.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.CalendarStrings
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

open class CalendarSmallType7Widget(context: Context, tag: String) : BaseWidget2(context, tag)  {
    /**
     * Set to the current time on each date fill, so the date fields show the render day.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * Each getter reads the shared calendar when called, so it reflects the last reset in
     * fillDateViews.
     */
    private val dayOfMonth get() = calendar.get(Calendar.DATE)
    private val dayOfWeek get() = calendar.get(Calendar.DAY_OF_WEEK)
    private val dayOfYear get() = calendar.get(Calendar.DAY_OF_YEAR)
    private val weekOfYear get() = calendar.get(Calendar.WEEK_OF_YEAR)
    private val month get() = calendar.get(Calendar.MONTH)

    private var textColor: Int = 0xFFFFFF
    private var typeface2 = Typeface.DEFAULT
    /**
     * This pixel radius is used by both the rounded background image request and the solid-color
     * fallback, so their corners match.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Open so subclasses can swap the labels; the indexing below needs 12 month names and 7
     * weekday names.
     */
    open val monthNames = CalendarStrings.StringArrays.monthNames()
    open val weekdayNames = CalendarStrings.StringArrays.weekdayNames()

    /**
     * Capture happens inside bindData's callback, after images and text are in place; if the JSON
     * parses to null, bindData does nothing and onComplete is never called.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val data = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        val layout = LayoutInflater.from(getContext()).inflate(R.layout.calendar_small_type_seven, null)
        bindData(data, layout) {
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            val w = cellWidth()
            val h = cellHeight()
            // Captured at the same cell size the images were requested at; a null capture leaves
            // the container without a bitmap.
            val bitmap = BitmapUtils.captureView(w, h, layout, getTag())
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            onComplete(R.id.widget_root, 60000L, remoteViews)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillDateViews(layout: View) {
        // Reset first so every derived field below reads the moment of rendering rather than
        // construction time.
        calendar.timeInMillis = System.currentTimeMillis()
        val tvMonth = layout.findViewById<TextView>(R.id.month)
        tvMonth?.let {
            // Calendar.MONTH is zero-based, so January gives index 0 and December gives index 11.
            it.text = monthNames[month]
            it.setTextColor(textColor)
        }
        val tvWeek = layout.findViewById<TextView>(R.id.week_Day)
        tvWeek?.let {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday); subtracting 1 maps Sunday to index
            // 0 and Saturday to index 6.
            it.text = weekdayNames[dayOfWeek - 1]
            it.setTextColor(textColor)
        }

        val tvDate = layout.findViewById<TextView>(R.id.today)
        tvDate?.let {
            tvDate.text = dayOfMonth.toString()
            tvDate?.typeface = typeface2
            tvDate?.setTextColor(textColor)
        }
        val tvDayOfYear = layout.findViewById<TextView>(R.id.day_of_year)
        tvDayOfYear?.let {
            // The resource string is formatted with the day of the year, for example 32 on
            // February 1.
            tvDayOfYear.text = tvDayOfYear.context.getString(R.string.widget_day_of_year, dayOfYear)
            tvDayOfYear?.typeface = typeface2
            tvDayOfYear?.setTextColor(textColor)
        }

        val tvWeekOfYear = layout.findViewById<TextView>(R.id.week_of_year)
        tvWeekOfYear?.let {
            // WEEK_OF_YEAR follows the default locale's week rules, so the same date can give
            // different numbers in different locales.
            tvWeekOfYear.text = tvWeekOfYear.context.getString(R.string.widget_week_of_year, weekOfYear)
            tvWeekOfYear?.typeface = typeface2
            tvWeekOfYear?.setTextColor(textColor)
        }

        val tvLunarCalendar = layout.findViewById<TextView>(R.id.lunar_calendar)
        tvLunarCalendar?.let {
            // Takes a fresh Date, like the calendar set at the start of this fill.
            val lunar = LunarCalendar.fromDate(Date())
            val month = lunar.month
            val day = lunar.day
            // The text is the lunar month, then one fixed character, then the lunar day, with no
            // spaces between them.
            tvLunarCalendar.text = "$month\u6708" + day
            tvLunarCalendar?.typeface = typeface2
            tvLunarCalendar?.setTextColor(textColor)
        }
    }

    private fun cellHeight() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    private fun cellWidth() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)


    // Loads the background and frame images, then fills the views and calls back.
    private fun bindData(data: CalendarConfig?, layout: View, function: () -> Unit) {
        // With a null config, nothing is loaded, filled or called back.
        if (data != null) {
            textColor = data.fontColorValue
            typeface2 = WidgetTypefaceLoader.loadTypeface(getContext(), data.fontFamilyPath)
            val imageInfos = listOf(
                ImageInfo(
                    data.backgroundImage,
                    cellWidth(), cellHeight(), radius = cornerRadius
                ),
                ImageInfo(data.borderImage, cellWidth(), cellHeight())
            )
            // Bitmaps arrive in a map keyed by image path. Text is filled after the images and
            // before function, so the capture that function makes includes the text.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) {
                loadBackground(layout, data, it)
                loadFrame(layout, it, data)
                fillDateViews(layout)
                function()
            }
        }
    }

    private fun loadBackground(layout: View, data: CalendarConfig, bitmaps: Map<String, Bitmap>) {
        val background = layout.findViewById<ImageView>(R.id.iv_bg)
        background?.let {
            // A non-empty image path shows its loaded bitmap, which is null if the path is missing
            // from the map, and removes the background; otherwise a rounded shape in the config
            // color is used and the image is cleared.
            if (!TextUtils.isEmpty(data.backgroundImage)) {
                val bitmap = bitmaps[data.backgroundImage]
                it.setImageBitmap(bitmap)
                it.background = null
            } else {
                val shape = PaintDrawable(data.backgroundColorValue)
                shape.setCornerRadius(cornerRadius.toFloat())
                it.background = shape
                it.setImageBitmap(null)
            }
        }
    }

    private fun loadFrame(layout: View, bitmaps: Map<String, Bitmap>, data: CalendarConfig) {
        val bar = layout.findViewById<ImageView>(R.id.iv_frame)
        bar?.let {
            // A border path that is absent from the map yields null, which clears the frame image.
            val bitmap = bitmaps[data.borderImage]
            it.setImageBitmap(bitmap)
        }
    }
}
