/*
 * Renders a middle-size memorial-day widget by drawing a layout View, capturing it as a bitmap and
 * sending that bitmap to the caller inside a RemoteViews. renderJson parses the JSON config, gets
 * a view and calls renderAsync. renderAsync sets the week texts and loads the background and
 * border images first. When both images are set, it fetches holiday data on the main scope and
 * binds the holiday rows. Only then does onReady capture the view and call onComplete.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.memorial.config.HolidayConfig
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cf.balalaper.widget.widgets.memorialday.controller.HolidayInfoModel
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * getLayoutId is open, so a subclass can supply another layout, but that layout must still contain
 * every view id looked up below.
 */
open class MemorialDayMiddleType12Holder(context: Context, tag: String) : BaseWidget2(context, tag) {

    open fun getLayoutId() = R.layout.cf_wallpaper_memorialday_middle_type12_layout
    /**
     * Width and height are read from resources on every access and are used for the view key, the
     * image decode sizes and the capture, so all of these get the same pixel size.
     */
    val widgetHeight: Int
        get() = getContext().resources.getDimensionPixelOffset(
            R.dimen.cf_wallpaper_common_middle_widget_height
        )
    val widgetWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(
            R.dimen.cf_wallpaper_common_middle_widget_width
        )

    /**
     * Corner radius in pixels, applied both to the decoded background image and to its colour
     * fallback.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Row i in these three id arrays shows holidays[i], so their size of five is the minimum list
     * length renderAsync accepts before binding.
     */
    private fun getDayIds() = arrayOf(
        R.id.tv_remaining_day, R.id.tv_remaining_day1, R.id.tv_remaining_day2,
        R.id.tv_remaining_day3, R.id.tv_remaining_day4,
    )

    private fun getHolidayIds() = arrayOf(
        R.id.tv_holiday, R.id.tv_holiday1, R.id.tv_holiday2,
        R.id.tv_holiday3, R.id.tv_holiday4,
    )

    private fun getDayDateIds() = arrayOf(
        R.id.tv_remaining_day_date, R.id.tv_remaining_day_date1, R.id.tv_remaining_day_date2,
        R.id.tv_remaining_day_date3, R.id.tv_remaining_day_date4,
    )

    /**
     * These views get only colour and typeface, with null text. tv_remaining_day_num is also in
     * this list: it is styled here first and gets its number later in bindDayTexts.
     */
    private fun getWeekIds() = arrayOf(
        R.id.tv_remaining_day_unit,
        R.id.tv_remaining_day_num,
        R.id.tv_week_title,
        R.id.tv_week_unit,
    )

    /**
     * Expects at least five holidays, because each array indexes the list directly and a shorter
     * list would throw.
     */
    private fun bindDayTexts(
        config: MemorialDayConfig, view: View, holidays: List<HolidayConfig>
    ) {
        val textColor = config.fontColor
        val typeface =
            WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)

        getDayIds().forEachIndexed { index, itemId ->
            setTextView(
                view.findViewById(itemId), holidays[index].name, textColor, typeface
            )
        }
        getHolidayIds().forEachIndexed { index, itemId ->
            val visibility = if (holidays[index].holiday == 1) View.VISIBLE else View.GONE
            setTextView(
                view.findViewById(itemId),
                null,
                textColor,
                typeface,
                visibility = visibility
            )
        }
        getDayDateIds().forEachIndexed { index, itemId ->
            val date =
                if (index == 0) holidays[index].dateRange else holidays[index].formatDate()
            setTextView(
                view.findViewById(itemId),
                date,
                textColor,
                typeface
            )
        }
        // The big countdown number always comes from the first holiday in the list.
        val date = HolidayConfig.getDaysUntil(holidays[0].startTime)
        setTextView(
            view.findViewById(R.id.tv_remaining_day_num),
            date,
            textColor,
            typeface
        )
    }

    // Draws the backgrounds first, then loads the holiday data and fills in the texts.
    private fun renderAsync(config: MemorialDayConfig?, view: View, onReady: () -> Unit) {
        // When config is null, no callback is reached, so onComplete is never invoked for this
        // render.
        if (config != null) {
            renderBackgrounds(config, view, onReady = {
                MainScope().launch {
                    val holidayInfoViewModel = HolidayInfoModel.fetch()
                    // If the fetch is null or the nearby list cannot fill every row, no text is
                    // bound, but onReady still runs so the widget is captured anyway.
                    holidayInfoViewModel?.getNearbyHolidays()?.takeIf { it.size >= getDayIds().size }?.let { holidays ->
                        bindDayTexts(config, view, holidays)
                    }
                    onReady()
                }
            })
        }
    }

    private fun renderBackgrounds(
        config: MemorialDayConfig,
        view: View,
        onReady: () -> Unit
    ) {
        val textColor = config.fontColor
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        // Fills tv_week_num with the value of getDaysLeftInWeek, using the configured colour and
        // font.
        val weekStr = HolidayConfig.getDaysLeftInWeek()
        setTextView(
            view.findViewById(R.id.tv_week_num),
            weekStr,
            textColor,
            typeface
        )
        getWeekIds().forEach { itemId ->
            setTextView(
                view.findViewById(itemId),
                null,
                textColor,
                typeface
            )
        }
        // Only the background is requested with the radius; the border image is decoded at full
        // size without rounding.
        val images = listOf(
            ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, radius),
            ImageInfo(config.borderImage, widgetWidth, widgetHeight),
        )
        // Results are looked up by each image's URI. If the background bitmap is missing,
        // config.bgColor is passed as the fallback.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images, callback = { uriBitmaps ->
            setImageWithRoundedFallback(
                view.findViewById(R.id.iv_bg),
                uriBitmaps[config.backgroundImage],
                config.bgColor,
                radius.toFloat()
            )
            setImageBitmap(view.findViewById(R.id.iv_frame), uriBitmaps[config.borderImage])
            onReady()
        })
    }

    override fun renderJson(
        jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // A failed parse gives null, which renderAsync checks before drawing anything.
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // The view is fetched with a key made from the layout id and the widget size, so the same
        // key means the same layout dimensions.
        val view = ViewCache.getView(
            getContext(),
            InflaterKey(getLayoutId(), widgetWidth, widgetHeight)
        )
        // The whole layout is flattened into one bitmap in a container layout, and onComplete
        // receives the root id and a value of 120000 ms, which is two minutes.
        renderAsync(config, view, onReady = {
            val finalRemoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            finalRemoteViews.setImageViewBitmap(
                R.id.iv_widget, BitmapUtils.captureView(
                    widgetWidth, widgetHeight, view, getTag()
                )
            )
            onComplete.invoke(
                R.id.widget_root,
                TimeUnit.MINUTES.toMillis(2),
                finalRemoteViews
            )
        })
    }
}
