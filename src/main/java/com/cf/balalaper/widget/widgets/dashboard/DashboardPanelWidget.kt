/*
 * Renders a medium panel widget from a JSON config into one bitmap inside a RemoteViews container.
 * renderJson parses the config, takes the layout view from ViewCache and stores a deferred capture
 * step. loadBitmaps then applies the font colour and typeface and loads the background and border
 * images. In the loader callback it binds the images and the time, weekday and description texts,
 * then runs the capture step. The bind methods read textColor and typeface as shared state, so
 * these are set before any binding.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

internal class DashboardPanelWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    // 缓存字体颜色
    var textColor: Int = Color.BLACK
    var typeface: Typeface = Typeface.DEFAULT

    /**
     * Read from resources on each access, unlike radius, which is resolved once.
     */
    val width: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)

    val radius by lazy { context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }

    val height: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_panel5_middle_layout
    }

    /**
     * Set by renderJson before images load, and run by the loader callback once the layout is
     * bound.
     */
    private var pendingAction: (() -> Unit)?=null
    override fun renderJson(
        jsonString: String,
        onComplete: (widgetId: Int, timeInMillis: Long,remoteView: RemoteViews?) -> Unit
    ) {
        val commonConfig = JsonUtils.parseClass(jsonString, PanelCommonConfig::class.java)
        val layout = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), width, height, getTag()))

        val outerView = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)

        // Assigned before loadBitmaps so it already exists if the loader calls back at once. It
        // captures the bound layout at widget size, puts it into iv_widget and reports widget_root
        // with 3000 ms.
        pendingAction = {
            val bitmap = BitmapUtils.captureView(width, height, layout, getTag())
            outerView.setImageViewBitmap(R.id.iv_widget,  bitmap)
            onComplete(R.id.widget_root,
                TimeUnit.SECONDS.toMillis(3),
                outerView)
        }

        // If the parsed config is null, nothing loads, so pendingAction never runs and onComplete
        // is not called.
        loadBitmaps(commonConfig, layout)
    }

    private fun loadBitmaps(config: PanelCommonConfig?, layout: View) {
        config?.let {
            // Cached before the images load, since the bind methods below read these fields.
            textColor = it.getFontColorValue()
            typeface = WidgetTypefaceLoader.loadTypeface(getContext(), it.fontFamilyPath)
            val imageInfos = listOf(
                ImageInfo(it.backgroundImage, width, height, radius),
                ImageInfo(it.borderImage, width, height)
            )

            // Results are looked up by image path. A missing background falls back to the config's
            // background colour drawn with the corner radius.
            WidgetImageLoader.loadBitmapsWithCallback(
                getContext(),
                imageInfos
            ) { bitmaps ->
                setImageWithRoundedFallback(
                    layout.findViewById(R.id.iv_bg),
                    bitmaps[it.backgroundImage],
                    it.getBgColorValue(),
                    radius.toFloat()
                )
                setImageBitmap(layout.findViewById(R.id.iv_frame), bitmaps[it.borderImage])
                bindTimeText(it, layout)
                bindWeekText(layout)
                bindDescText(layout)
                pendingAction?.invoke()
            }
        }
    }

    /**
     * Both description views get no text, only the shared colour and typeface.
     */
    fun bindDescText(layout: View) {
        setTextView(layout.findViewById(R.id.tv_des),  null, textColor, typeface)
        setTextView(layout.findViewById(R.id.tv_des1),  null, textColor, typeface)
    }

    fun bindWeekText(layout: View) {
        setTextView(layout.findViewById(R.id.week_tv), weekText, textColor, typeface)
    }

    private val weekText get() = DateUtils.currentTime().getChineseWeekday()

    fun bindTimeText(config: PanelCommonConfig, layout: View) {
        val time = formatTime(config.dayOfHours)
        setTextView(layout.findViewById(R.id.timer_tv),
            time, textColor, typeface)

        val section = DateUtils.currentTime().getPeriodOfDay()
        setTextView(layout.findViewById(R.id.timer_section_tv),
            section,
            textColor, typeface)
    }

    /**
     * Only 24 selects the 24-hour pattern. For example, at 15:05 it gives "15:05", while any other
     * value gives "03:05"; bindTimeText shows the period-of-day label beside it.
     */
    fun formatTime(hourOfDay: Int): String {
        return if (hourOfDay == 24) DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm") else DateUtils.getTime(
        DateUtils.getCurrentTimeMillis(),
        "hh:mm")
    }

}
