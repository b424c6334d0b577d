/*
 * Draws a small calendar card showing only the weekday and day of month from a JSON config. After
 * parsing, bindData stores the text color and typeface and loads the background and frame bitmaps
 * asynchronously. Its callback sets the images, fills the text, and then runs the capture step.
 * That step snapshots the offscreen layout into a RemoteViews bitmap container.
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
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.calendar.data.CalendarConfig
import com.cmcm.cfwallpaper.R
import java.util.Calendar

open class CalendarSmallType8Widget(context: Context, tag: String) : BaseWidget2(context, tag) {
    /**
     * Set to the current time on each date fill, so a long-lived instance shows the render day.
     */
    private val calendar: Calendar = Calendar.getInstance()
    /**
     * These getters read the shared calendar at call time, so they depend on the reset done in
     * fillDateViews.
     */
    private val dayOfMonth get() = calendar.get(Calendar.DATE)
    private val dayOfWeek get() = calendar.get(Calendar.DAY_OF_WEEK)

    private var textColor: Int = 0xFFFFFF
    private var typeface3 = Typeface.DEFAULT
    /**
     * Open so subclasses can supply other labels; it needs seven entries, indexed Sunday-first.
     */
    open val weekdayNames3 = CalendarStrings.StringArrays.weekdayNames()
    /**
     * Shared by the rounded background image request and the solid-color fallback shape.
     */
    val cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Everything after parsing happens in bindData's callback; a config that parses to null means
     * no capture and no onComplete call.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val data = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        val layout = LayoutInflater.from(getContext()).inflate(R.layout.calendar_small_type_eight, null)
        bindData(data, layout) {
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            val w = cellWidth()
            val h = cellHeight()
            // Uses the little-widget cell size; a null capture sends the views without a bitmap.
            val bitmap = BitmapUtils.captureView(w, h, layout, getTag())
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            onComplete(R.id.widget_root, 60000L, remoteViews)
        }
    }

    @SuppressLint("SetTextI18n")
    private fun fillDateViews(layout: View) {
        // Reset on every fill so the day shown is the render day rather than the creation day.
        calendar.timeInMillis = System.currentTimeMillis()
        val tvWeek = layout.findViewById<TextView>(R.id.week_Day)
        tvWeek?.let {
            // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so Sunday reads index 0 and
            // Saturday reads index 6.
            it.text = weekdayNames3[dayOfWeek - 1]
            it.typeface = typeface3
            it.setTextColor(textColor)
        }

        val tvDate = layout.findViewById<TextView>(R.id.today)
        tvDate?.let {
            tvDate.text = dayOfMonth.toString()
            tvDate.typeface = typeface3
            tvDate.setTextColor(textColor)
        }
    }

    private fun cellHeight() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    private fun cellWidth() = getContext().resources
        .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    // Loads the background and frame images, then fills the views and calls back.
    private fun bindData(data: CalendarConfig?, layout: View, function: () -> Unit) {
        // A null config skips loading and the callback entirely.
        if (data != null) {
            textColor = data.fontColorValue
            typeface3 = WidgetTypefaceLoader.loadTypeface(getContext(), data.fontFamilyPath)
            val imageInfos = listOf(
                ImageInfo(
                    data.backgroundImage,
                    cellWidth(), cellHeight(), radius = cornerRadius
                ),
                ImageInfo(data.borderImage, cellWidth(), cellHeight())
            )
            // The order matters: images, then text, then function, which captures the layout.
            // Filling after the capture would leave the text out of the bitmap.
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
            // With an image path set, its bitmap from the map is shown (null if the load is
            // missing) and the background is dropped; otherwise a rounded shape in the config
            // color replaces the image.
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
            // A border path missing from the map gives null, which clears the frame.
            val bitmap = bitmaps[data.borderImage]
            it.setImageBitmap(bitmap)
        }
    }
}
