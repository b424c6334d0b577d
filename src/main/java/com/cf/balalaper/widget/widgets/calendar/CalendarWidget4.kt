/*
 * Turns a JSON config into one small calendar image for a home-screen widget. renderJson parses a
 * CalendarConfig and inflates an ordinary view layout. applyConfig stores the text color and
 * typeface and loads the background and border bitmaps, and its callback then fills the
 * background, frame and date texts. The filled view is captured into a bitmap, placed in a
 * RemoteViews container and handed to the caller with a 60-second update period. When the JSON
 * parses to null, applyConfig does nothing, so onComplete is never called for that render.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.graphics.drawable.PaintDrawable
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

open class CalendarWidget4 : BaseWidget2 {
    // 获取当前日期的Calendar实例
    private val calendar: Calendar
    /**
     * Used both to round the loaded background image and to round the plain-color background
     * drawable, so the two kinds of background share the same corners.
     */
    val cornerRadius: Int
    /**
     * Arrays indexed by zero-based month and by day of week minus one; subclasses replace them to
     * change the displayed names.
     */
    open val monthNames: Array<String> = CalendarStrings.StringArrays.monthNames()
    open val weekDayNames: Array<String> = CalendarStrings.StringArrays.weekdayNames()
    /**
     * The date fields read the calendar, which bindTexts sets to the current time, so the widget
     * shows the day it renders. MONTH is zero-based, so it indexes monthNames directly (0 is the
     * first entry); DAY_OF_WEEK runs 1..7, so bindTexts subtracts 1 to index weekDayNames.
     */
    private val currentMonth: Int get() = calendar.get(Calendar.MONTH)
    private val currentDayOfMonth: Int get() = calendar.get(Calendar.DAY_OF_MONTH)
    private val currentDayOfWeek: Int get() = calendar.get(Calendar.DAY_OF_WEEK)
    /**
     * Replaced by the config's font color in applyConfig before bindTexts reads it; the
     * constructor's value only stands until then.
     */
    private var textColor: Int
    /**
     * Applied only to the day-of-month number; the month and weekday texts keep their layout
     * fonts.
     */
    private var typeface: Typeface = Typeface.DEFAULT

    /**
     * Read from resources on every access. It sets both the size of the captured bitmap and the
     * size requested for each loaded image.
     */
    private val cellWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    private val cellHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    constructor(context: Context, tag: String) : super(context, tag) {
        calendar = Calendar.getInstance()
        this.textColor = 0xFFFFFF
        this.cornerRadius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * The inflated view is never attached to a window. It is measured and drawn only through
     * captureView at the explicit cell size.
     */
    override fun renderJson(jsonString: String, onComplete: (viewId: Int, updatePeriodMillis: Long, views: RemoteViews?) -> Unit) {
        val config = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        val remoteViews = LayoutInflater.from(getContext()).inflate(R.layout.calendar_small, null)

        applyConfig(config, remoteViews) {
            val container = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            // When captureView returns null, the container is still delivered, just without a
            // bitmap set on iv_widget.
            val bitmap =
                BitmapUtils.captureView(cellWidth, cellHeight, remoteViews, getTag())
            if (bitmap != null) {
                container.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // 60000L is the update period in milliseconds, so the date texts are refreshed at most
            // once a minute.
            onComplete(R.id.widget_root, 60000L, container)
        }
    }

    private fun applyConfig(
        config: CalendarConfig?,
        remoteViews: View,
        onReady: () -> Unit
    ) {
        config?.let {
            this.textColor = it.fontColorValue
            this.typeface = WidgetTypefaceLoader.loadTypeface(
                getContext(),
                it.fontFamilyPath
            )

            // Each image path is also the key later used to look up its bitmap in the loaded map.
            // Only the background is requested with rounded corners.
            val imagesToLoad = listOf(
                ImageInfo(it.backgroundImage, cellWidth, cellHeight, cornerRadius),
                ImageInfo(it.borderImage, cellWidth, cellHeight)
            )

            // Binding happens inside the load callback, so the view is captured only after the
            // bitmaps are available. Texts are bound last, right before onReady triggers the
            // capture.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                imagesToLoad
            ) { images ->
                bindBackground(remoteViews, it, images)
                bindFrame(remoteViews, images, it)
                bindTexts(remoteViews)
                onReady()
            }
        }
    }


    /**
     * A non-empty backgroundImage path takes priority over backgroundColor. Each branch clears the
     * other kind of background so that stale content from an earlier render does not remain.
     */
    private fun bindBackground(
        remoteViews: View,
        config: CalendarConfig,
        images: Map<String, Bitmap>
    ) {
        remoteViews.findViewById<ImageView?>(R.id.iv_bg)?.let { ivBg ->
            if (!config.backgroundImage.isNullOrEmpty()) {
                // If the image failed to load, the map has no entry for the path and the lookup
                // yields null, which leaves the view with no image.
                ivBg.setImageBitmap(images[config.backgroundImage])
                ivBg.background = null
            } else {
                val drawable = PaintDrawable(config.backgroundColorValue)
                drawable.setCornerRadius(cornerRadius.toFloat())
                ivBg.background = drawable
                ivBg.setImageBitmap(null)
            }
        }
    }

    /**
     * With an empty or unloaded borderImage, the map lookup gives null, which clears the frame
     * image.
     */
    private fun bindFrame(
        remoteViews: View,
        images: Map<String, Bitmap>,
        config: CalendarConfig
    ) {
        val bitmap = images[config.borderImage]
        remoteViews.findViewById<ImageView?>(R.id.iv_frame)?.setImageBitmap(bitmap)
    }

    private fun bindTexts(views: View) {
        calendar.timeInMillis = System.currentTimeMillis()
        val month: TextView? = views.findViewById<TextView?>(R.id.month)
        month?.text = this.monthNames[this.currentMonth]
        month?.setTextColor(this.textColor)
        views.findViewById<TextView?>(R.id.weekDay)
            ?.let { weekDay ->
                weekDay.text = this.weekDayNames[currentDayOfWeek - 1]
                weekDay.setTextColor(this.textColor)
            }
        views.findViewById<TextView?>(R.id.day)
            ?.let { day ->
                day.text = currentDayOfMonth.toString()
                day.setTypeface(this.typeface)
                day.setTextColor(this.textColor)
            }
    }

    companion object
}
