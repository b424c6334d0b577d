/*
 * Renders a small progress widget showing how far the current time has moved from the config's
 * startTime toward its next occurrence. The progress appears as a percentage text, a progress bar,
 * a day count and a clock image placed along the bar. renderJson parses the config and takes a
 * cached layout. loadImages then stores the font color and typeface in fields, loads the
 * background and border, and inside the image callback runs bindTexts, which calls updateView for
 * the bar and the clock. After that, the layout is captured into RemoteViews. The fields must be
 * set before bindTexts reads them through the open getters, which subclasses may override along
 * with the layout, texts and bar drawing.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cmcm.cfwallpaper.R
import java.text.DecimalFormat

/**
 * 纪念日小型进度条 type10 小组件
 */
open class MemorialProgressWidget(context: Context, tag: String) :
    BaseWidget2(context, tag) {

    /**
     * Corner radius in pixels for the background request and its color fallback.
     */
    private val radius = context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

    /**
     * Passed with the font color to config.adjustColor to get the color of the progress track.
     */
    private val progressRatio = 0.25f

    /**
     * 进度条前景层的索引
     */
    private val progressId = 1

    /**
     * 进度条背景层的索引
     */
    private var backgroundId = 0

    /**
     * 圆角半径数组长度
     */
    private val cornerCount = 8

    /**
     * Stays black until loadImages copies the config's font color in; bindTexts reads it only
     * through getFontColor().
     */
    private var fontColor: Int = Color.BLACK

    private var typeface: Typeface? = Typeface.DEFAULT

    open fun getWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)

    open fun getHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open fun getLayoutId(): Int = R.layout.cf_wallpaper_memorialday_little_type10_layout


    /**
     * 进度条的宽度
     */
    open val progressBarWidth: Int
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.widget_small_mermorial_type10_progress_bar_width)


    /**
     * 计时时钟宽度
     */
    private val clockWidth
        get() = getContext().resources.getDimensionPixelOffset(R.dimen.widget_small_mermorial_type10_clock_view_width)

    private fun loadImages(config: MemorialDayConfig?, layout: View, onLoaded: () -> Unit) {
        // With no config, onLoaded still runs, so renderJson captures and returns the layout as it
        // currently is.
        if (config == null) {
            onLoaded()
            return
        }
        setFontColor(config.fontColor)
        setTypeface(WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath))
        val keys = listOf(
            ImageInfo(config.backgroundImage, getHeight(), getHeight(), radius),
            ImageInfo(config.borderImage, getHeight(), getHeight())
        )
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), keys) { bitmaps ->
            setImageWithRoundedFallback(
                layout.findViewById<ImageView>(R.id.iv_bg),
                bitmaps[config.backgroundImage],
                config.bgColor,
                radius.toFloat()
            )
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), bitmaps[config.borderImage])
            // Texts and progress views are bound inside the callback, after the images, just
            // before the capture.
            bindTexts(config, layout)
            onLoaded()
        }
    }

    /**
     * 绑定文本
     * @param config MemorialDayConfig 配置信息
     * @param layout View 布局
     */
    open fun bindTexts(config: MemorialDayConfig, layout: View) {
        // The pattern always gives seven decimal places, so a progress of 12.5 shows as
        // "12.5000000%".
        val formatter = DecimalFormat("0.0000000")
        setTextView(
            layout.findViewById<TextView>(R.id.tv_percent),
            formatter.format(computeProgress(config)) + "%", getFontColor(), getTypeface()
        )
        setTextView(
            layout.findViewById<TextView>(R.id.tv_des),
            config.getDisplayTitle(), getFontColor(), getTypeface()
        )
        setTextView(
            layout.findViewById<TextView>(R.id.tv_remaining_day),
            "${formatElapsedDays(config)}天", getFontColor(), getTypeface()
        )
        updateView(layout, getFontColor(), config)
    }

    /**
     * 格式化经过天数
     * @param config MemorialDayConfig 配置文件
     * @return String 经过天数
     */
    private fun formatElapsedDays(config: MemorialDayConfig): String {
        // Elapsed time since startTime in milliseconds divided by 86 400 000 and printed with one
        // decimal. For example, 36 hours gives 129 600 000 / 86 400 000 = "1.5". A start in the
        // future gives "0". The decimal separator follows the default locale.
        val now = System.currentTimeMillis()
        val diffDay = (now - config.startTime).toDouble()
        if (diffDay < 0) return "0"
        val formatted = String.format("%.1f", diffDay / (24 * 60 * 60 * 1000)) // 1 位小数
        return formatted
    }


    /**
     * 根据进度更新UI
     * @param layout 布局
     * @param fontColor 字体颜色
     * @param config 配置
     */
    open fun updateView(
        layout: View,
        fontColor: Int,
        config: MemorialDayConfig,
    ) {
        // The bar is drawn first; progress is then computed again from the current time to place
        // the clock.
        updateProgressBar(layout, config, fontColor)
        val progress = computeProgress(config)
        updateClockPosition(layout, progress)
    }

    /**
     * 更新时钟位置
     * @param layout 布局
     * @param progress 进度
     */
    open fun updateClockPosition(layout: View, progress: Double) {
        // The clock's left margin is the filled bar length minus the clock width, clamped at 0,
        // plus an extra 3 dp once the margin reaches one clock width. For example, with a 200 px
        // bar, a 20 px clock and progress 50: 100 - 20 = 80 ≥ 20, so the margin is 80 px + 3 dp.
        // At progress 5 the result is 10 - 20 = -10, so the margin becomes 0. The cast requires
        // the clock's parent to give FrameLayout.LayoutParams.
        layout.findViewById<ImageView>(R.id.iv_clock)?.let { imageView ->
            val curBarWidth = (progressBarWidth * (progress / 100.0F)).toInt()
            var leftMargin = curBarWidth - clockWidth
            if (leftMargin < 0) {
                leftMargin = 0
            }
            if (leftMargin >= clockWidth) {
                leftMargin += DensityUtils.dpToPx(imageView.context, 3.0f)
            }
            val layoutParams = imageView.layoutParams as FrameLayout.LayoutParams
            layoutParams.leftMargin = leftMargin
            imageView.layoutParams = layoutParams
        }
    }

    /**
     * 计算进度
     * @param config MemorialDayConfig 配置
     * @return Double 进度
     */
    fun computeProgress(config: MemorialDayConfig): Double {
        // Computes (now - start) / (nextOccurrence - start), clamps it to [0, 1] and scales it to
        // a percentage. For example, with start at day 0, next occurrence at day 100 and now at
        // day 25, the result is 25.0. Before the start it is 0, and past the next occurrence it is
        // 100.
        val start = config.startTime               // 开始时间戳
        val nextOccurrence = config.getNextOccurrence()
        // 当前进度
        var progress = (System.currentTimeMillis() - start).toDouble() / (nextOccurrence - start)
        if (progress < 0) progress = 0.0
        if (progress > 1.0) progress = 1.0
        return progress * 100
    }

    /**
     * 更新进度条
     * @param layout 布局
     * @param config 配置
     * @param fontColor 字体颜色
     */
    open fun updateProgressBar(
        layout: View,
        config: MemorialDayConfig,
        fontColor: Int,
    ) {
        val progressBar = layout.findViewById<ProgressBar>(R.id.progress_bar)
        val progress = computeProgress(config)
        progressBar?.let { progressBar ->
            val dp = DensityUtils.dpToPx(progressBar.context, 3.0f).toFloat()
            // RoundRectShape takes an x/y radius pair for each of the four corners, so all eight
            // entries are 3 dp for evenly rounded corners.
            val radii = Array<Float>(cornerCount) { dp }.toFloatArray()
            val mBackgroundShape = RoundRectShape(radii, null, null)
            val backgroundDrawable = ShapeDrawable().apply {
                shape = mBackgroundShape
                paint.style = Paint.Style.FILL
                paint.color = fontColor
            }
            // The foreground in the font color is wrapped in a left-gravity horizontal
            // ClipDrawable, so only the filled share of its width is drawn as the bar's level
            // changes.
            val clipDrawable = ClipDrawable(backgroundDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL)
            val progressBackDrawable = ShapeDrawable().apply {
                shape = mBackgroundShape
                paint.style = Paint.Style.FILL
                paint.color = config.adjustColor(progressRatio, fontColor)
            }
            // Layer 0 is the lighter track and layer 1 the clipped fill. Tagging them with
            // android.R.id.background and android.R.id.progress lets ProgressBar find the layer to
            // clip.
            val layerDrawable = LayerDrawable(arrayOf(progressBackDrawable, clipDrawable)).apply {
                setId(backgroundId, android.R.id.background)
                setId(progressId, android.R.id.progress)
            }
            progressBar.progressDrawable = layerDrawable
            // The 0–100 percentage is truncated, so 37.9 sets progress 37.
            progressBar.progress = progress.toInt()
        }
    }


    override fun renderJson(
        jsonString: String,
        onComplete: (layoutId: Int, delayMillis: Long, views: RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        val layout = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidth(), getHeight()))
        loadImages(config, layout) {
            val views = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container,
            )
            // Captured at the widget's full size; a null bitmap leaves iv_widget unset, and the 60
            // 000 ms delay is reported as in the little widget.
            val bitmap = BitmapUtils.captureView(getWidth(), getHeight(), layout, getTag())
            bitmap?.let {
                views.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            onComplete(R.id.widget_root, 60 * 1000L, views)
        }
    }

    /**
     * Subclasses such as the type11 widget read these values back through the getters when binding
     * extra texts.
     */
    open fun setFontColor(fontColor: Int) {
        this.fontColor = fontColor
    }

    open fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    open fun getFontColor(): Int {
        return fontColor
    }

    open fun getTypeface(): Typeface? {
        return typeface
    }
}
