/*
 * Renders a small detailed calendar widget off-screen. renderJson parses a CalendarConfig from
 * JSON and inflates an unattached layout. bindData then stores the font color and typeface and
 * loads the background and border bitmaps. When they arrive, the callback paints them, fills the
 * date texts through fillDateViews, and only then lets renderJson snapshot the layout into a
 * bitmap inside RemoteViews. hollowColor and typeface are shared state that must be set before
 * fillDateViews runs, which the order inside bindData ensures.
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

open class CalendarDetailWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

    open val monthNames = CalendarStrings.StringArrays.monthNames()
    open val weekdayNames = CalendarStrings.StringArrays.weekdayNames()

    open var typeface: Typeface = Typeface.DEFAULT // 默认字体
    open val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    /**
     * Stays null until bindData copies fontColorObject from the config, and is then passed as the
     * color to each setTextView call in fillDateViews.
     */
    open var hollowColor: Int? = null

    /**
     * A null config returns before any loading, so onComplete never runs and renderJson's caller
     * receives no RemoteViews.
     */
    private fun bindData(data: CalendarConfig?, layout: View, onComplete: () -> Unit) {
        if (data == null)
            return
        hollowColor = data.fontColorObject
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), data.fontFamilyPath)


        // Both images are requested at the same size renderJson later captures at; only the
        // background request also carries radius.
        val imageInfos = listOf(
            ImageInfo(data.backgroundImage, getLayoutWidth(), getLayoutHeight(), radius),
            ImageInfo(data.borderImage, getLayoutWidth(), getLayoutHeight())
        )

        // The bitmaps map is looked up by the same image strings used in the requests, so a
        // missing entry yields null, which is handed on to the setters as is.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->

            setImageWithRoundedFallback(
                    layout.findViewById<ImageView>(R.id.iv_bg),
                    bitmaps[data.backgroundImage],
                    data.backgroundColorValue,
                    radius.toFloat()
                )
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), bitmaps[data.borderImage])

            // 设置日期
            fillDateViews(layout)
            // Runs only after images and texts are set, so the capture in renderJson sees a
            // finished layout.
            onComplete.invoke()
        }
    }

    open fun fillDateViews(layout: View) {
        // All Gregorian fields come from this one Calendar in the default time zone and locale.
        val calendar = Calendar.getInstance()
        val dayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
        // WEEK_OF_YEAR follows the default locale's first day of week and minimal days in the
        // first week, so one date can give different week numbers in different locales.
        val weekOfYear = calendar.get(Calendar.WEEK_OF_YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)
        val weekDay = calendar.get(Calendar.DAY_OF_WEEK)

        // MONTH is zero-based, with January as 0, so it indexes monthNames directly.
        setTextView(layout.findViewById(R.id.month), monthNames[month], hollowColor, typeface)
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, hence the minus one; a Wednesday
        // gives 4, which reads weekdayNames[3].
        setTextView(layout.findViewById(R.id.week_Day), weekdayNames[weekDay - 1], hollowColor, typeface)
        setTextView(layout.findViewById(R.id.today), "$day", hollowColor, typeface)
        // Day of year and week of year are passed as format arguments to string resources rather
        // than shown as bare numbers.
        setTextView(
            layout.findViewById(R.id.day_of_year),
            getContext().getString(R.string.widget_day_of_year, dayOfYear),
            hollowColor,
            typeface
        )
        setTextView(
            layout.findViewById(R.id.week_of_year),
            getContext().getString(R.string.widget_week_of_year, weekOfYear),
            hollowColor,
            typeface
        )
        // The lunar date is taken from a separate Date rather than the Calendar above and is
        // written as lunar month, the 月 character, then lunar day.
        val cal = LunarCalendar.fromDate(Date())
        val day_lunar = "${cal.month}月${cal.day}"
        setTextView(layout.findViewById(R.id.lunar_calendar), day_lunar, hollowColor, typeface)

    }

    open fun getLayoutId() = R.layout.calendar_small_type11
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
        val model = JsonUtils.parseClass(jsonString, CalendarConfig::class.java)
        // Inflated without a parent; the capture below sizes the view from getLayoutWidth and
        // getLayoutHeight.
        val layout = LayoutInflater.from(getContext()).inflate(getLayoutId(), null)
        bindData(model, layout){
            val remoteViews = RemoteViews(
                getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            // The layout is drawn into a bitmap of the widget size; if captureView returns null
            // the RemoteViews is still delivered, only without an image on iv_widget.
            BitmapUtils.captureView(
                getLayoutWidth(), getLayoutHeight(),
                layout, getTag()
            )?.let { remoteViews.setImageViewBitmap(R.id.iv_widget, it) }
            // Hands the root view id, the refresh interval and the views back to the caller.
            onComplete.invoke(R.id.widget_root, refreshInterval, remoteViews)
        }
    }
}
