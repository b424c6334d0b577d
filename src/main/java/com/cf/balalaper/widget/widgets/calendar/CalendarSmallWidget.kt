/*
 * Renders a compact calendar widget by parsing a CalendarConfig, inflating an unattached layout,
 * loading its background and border bitmaps, then snapshotting the filled layout into RemoteViews.
 * bindData sets hollowColor and typeface first so that fillDateViews, which runs inside the image
 * callback, can draw its texts with them; onComplete fires only after that. fillDateViews is built
 * from overridable hooks, getDatePattern and fillWeekDay, so subclasses can change the date line
 * and weekday drawing without touching loading or capture.
 */
package com.cf.balalaper.widget.widgets.calendar

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.CalendarStrings
import com.cf.balalaper.utils.DateUtils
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

open class CalendarSmallWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    private val weekNames = CalendarStrings.StringArrays.weekdayNames()

    open var typeface: Typeface = Typeface.DEFAULT // 默认字体
    open val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    open var hollowColor: Int? = null

    /**
     * Returns without loading anything or calling onComplete when the JSON parsed to null, so no
     * RemoteViews reach the caller.
     */
    private fun bindData(data: CalendarConfig?, layout: View, onComplete: () -> Unit) {
        if (data == null)
            return

        hollowColor = data.fontColorObject
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), data.fontFamilyPath)
        // Both images are requested at the capture size; only the background request carries
        // radius.
        val imageInfos = listOf(
            ImageInfo(data.backgroundImage, getLayoutWidth(), getLayoutHeight(), radius),
            ImageInfo(data.borderImage, getLayoutWidth(), getLayoutHeight())
        )
        // The bitmaps map is keyed by the image strings themselves; a missing entry is passed on
        // as null.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
            setImageWithRoundedFallback(
                    layout.findViewById<ImageView>(R.id.iv_bg),
                    bitmaps[data.backgroundImage],
                    data.backgroundColorValue,
                    radius.toFloat()
                )
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), bitmaps[data.borderImage])
            // Texts are filled after the images and before onComplete, so the capture sees the
            // final layout.
            fillDateViews(layout)
            onComplete.invoke()
        }
    }

    open fun fillDateViews(layout: View) {
        // Day of month in the default time zone.
        val day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH)
        // The month view shows getDatePattern's text, which in this class is the four-digit year,
        // month and day joined by dots.
        setTextView(layout.findViewById(R.id.month), getDatePattern(), hollowColor, typeface)
        fillWeekDay(layout)
        setTextView(layout.findViewById(R.id.today), "$day", hollowColor, typeface)
        // The lunar date is written as lunar month, the 月 character, then lunar day.
        val cal = LunarCalendar.fromDate(Date())
        val day_lunar = "${cal.month}月${cal.day}"
        setTextView(layout.findViewById(R.id.lunar_calendar), day_lunar, hollowColor, typeface)
        // The tip view gets null as its text, with the same color and typeface as the other texts.
        setTextView(layout.findViewById(R.id.lunar_calendar_tip), null, hollowColor, typeface)
    }

    open fun fillWeekDay(layout: View) {
        val weekDayView = layout.findViewById<HollowTextView>(R.id.week_Day)
        // The weekday receives the hollow color as the HollowTextView's background and null as its
        // text color, unlike the other texts; with no configured color, the background is left as
        // the layout defines it.
        hollowColor?.let { weekDayView.setHollowBackgroundColor(it) }
        setTextView(
            weekDayView,
            DateUtils.currentTime().getChineseShortWeekday(),
            null,
            typeface
        )
    }

    open fun getLayoutId() = R.layout.calendar_small_type10
    open fun getDatePattern() = DateUtils.getStringNow("yyyy.MM.dd")
    open fun getLayoutWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    open fun getLayoutHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    /**
     * One minute in milliseconds, reported to the caller as the refresh interval.
     */
    open val refreshInterval: Long
        get() = 60_000

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        val data = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        // With no parent, the XML root's layout params are dropped; capture is given getLayoutWidth()
        // and getLayoutHeight() instead.
        val layout = LayoutInflater.from(getContext()).inflate(getLayoutId(), null)
        bindData(data, layout){
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            // Draws the layout into a bitmap of the widget size; a null capture still delivers the
            // RemoteViews, only without an image on iv_widget.
            BitmapUtils.captureView(
                getLayoutWidth(),
                getLayoutHeight(),
                layout,
                getTag()
            )?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            // Hands the root view id, the refresh interval and the views back to the caller.
            onComplete.invoke(R.id.widget_root, refreshInterval, remoteViews)
        }
    }


}
