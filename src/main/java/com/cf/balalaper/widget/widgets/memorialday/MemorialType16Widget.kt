/*
 * Renders a little memorial-day widget showing a title line, a day count from today to the target,
 * and one plus the whole days between now and the target, all captured into one bitmap for a
 * RemoteViews. renderJson fetches a cached layout sized by the overridable getters. applyConfig
 * stores the font settings and loads the background and frame images, then the bind methods fill
 * in text in a fixed order before renderJson captures the view. Subclasses change the result by
 * overriding those open bind methods or bindExtra, which runs last. The widget asks to be
 * refreshed every two minutes.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DayCount
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

open class MemorialType16Widget(context: Context, tag: String) : BaseWidget2(context, tag) {


    open val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    open fun getLayoutId(): Int {
            return R.layout.cf_wallpaper_memorialday_small_type16_layout
        }

    open fun getWidthPx(): Int {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        }

    open fun getHeightPx(): Int {
            return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
        }

    /**
     * Nullable here, taken from fontColorOrNull, and handed to setTextView as is.
     */
    open var fontColor: Int? = null
    open var typeface: Typeface = Typeface.DEFAULT


    /**
     * Empty input becomes a fixed one-character placeholder. The result is then cut to at most
     * maxLength characters, so "Anniversary" with the default 5 gives "Anniv" and "Amy" stays
     * whole.
     */
    open fun truncateTitle(titleDesc: String, maxLength: Int = 5): String {
        var titleDesc = titleDesc
        if (TextUtils.isEmpty(titleDesc)) {
            titleDesc = "你"
        }
        return titleDesc.substring(0, Math.min(titleDesc.length, maxLength))
    }

    private fun applyConfig(
        config: MemorialDayConfig?,
        layout: View,
        onComplete: () -> Unit,
    ) {
        // With a null config, nothing is bound and the cached layout is captured unchanged.
        if (config == null) {
            onComplete()
            return
        }
        fontColor = config.fontColorOrNull
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        val imageInfos = mutableListOf<ImageInfo>().apply {
            add(ImageInfo(config.backgroundImage, getHeightPx(), getHeightPx(), radius = radius))
            add(ImageInfo(config.borderImage, getHeightPx(), getHeightPx()))
        }
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { bitmaps ->
            setImageWithRoundedFallback(
                layout.findViewById(R.id.iv_bg),
                bitmaps[config.backgroundImage],
                config.bgColor,
                radius.toFloat()
            )
            setImageBitmap(layout.findViewById(R.id.iv_frame), bitmaps[config.borderImage])
            // Units go first and bindExtra last, so an override of bindExtra can overwrite any
            // text set by the earlier steps.
            bindUnits(layout)
            bindTitle(config, layout)
            bindLifeDays(config, layout)
            bindNumber(config, layout)
            bindExtra(config, layout)
            onComplete.invoke()
        }
    }

    open fun computeTimeDiff(config: MemorialDayConfig): DayCount {

        // Calculate the difference in milliseconds
        val currentTimeMs = System.currentTimeMillis()
        // The absolute value makes a target three days past and one three days ahead give the same
        // span.
        val absMs = Math.abs(config.targetTimeStamp - currentTimeMs)
        return DateUtils.ms2DayHourMin(absMs)
    }


    override fun renderJson(
        jsonString: String,
        onComplete: (layoutId: Int, refreshTime: Long, remoteViews: RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        val layout = ViewCache.getView(
            getContext(),
            InflaterKey(getLayoutId(), getWidthPx(), getHeightPx())
        )
        this.applyConfig(config, layout) {
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            val bitmap = BitmapUtils
                .captureView(getWidthPx(), getHeightPx(), layout, getTag())
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, it)
            }
            // 120,000 ms, twice the interval of the progress widget.
            onComplete.invoke(R.id.widget_root, TimeUnit.MINUTES.toMillis(2), remoteViews)
        }
    }

    /**
     * The title is the truncated titleDesc, then a fixed literal, then
     * config.getCountdownPrefix().
     */
    open fun bindTitle(config: MemorialDayConfig, root: View) {
        setTextView(
            root.findViewById(R.id.tv_memory_name),
            truncateTitle(config.titleDesc) + "在世界" + config.getCountdownPrefix(),
                fontColor,
            typeface
        )
    }

    open fun bindUnits(root: View) {
        setTextView(root.findViewById(R.id.tv_memory_day_unit), null, fontColor,typeface)
        setTextView(root.findViewById(R.id.tv_memory_day_unit1), null, fontColor,typeface)
        setTextView(root.findViewById(R.id.tv_memory_desc), null, fontColor,typeface)
    }

    open fun bindNumber(config: MemorialDayConfig, root: View) {
        // This count comes from DateUtils.dayCountFromToday, separately from computeTimeDiff, so
        // the two numbers on the widget are computed independently.
        val totalDays: Long = DateUtils.dayCountFromToday(config.targetTimeStamp).toLong()
        setTextView(root.findViewById(R.id.tv_memory_num), totalDays.toString(), fontColor,typeface)
    }

    open fun bindLifeDays(config: MemorialDayConfig, root: View) {
        // One is added to the days of the span, so a span whose days value is 0 shows 1 and one of
        // 2 shows 3.
        setTextView(root.findViewById(R.id.tv_memory_life), (1 + computeTimeDiff(config).days).toString(), fontColor,typeface)
    }

    // Extension point for subclasses; does nothing here
    open fun bindExtra(config: MemorialDayConfig, root: View) {

    }




}
