/*
 * Renders the progress variant of the small memorial-day widget to a bitmap for a home-screen
 * RemoteViews. renderJson parses the JSON into a MemorialDayConfig and takes a cached inflated
 * view sized from the little-widget dimensions. bindWidget then fills the text and the framed
 * progress bar, and after that the background and border images, which are loaded asynchronously.
 * The view is captured and reported through onComplete only inside the image callback, so the
 * capture sees the loaded images.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.ClipDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.text.TextUtils
import android.view.Gravity
import android.view.View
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
import java.text.SimpleDateFormat

open class MemorialDayProgressWidget(context: Context, tag: String) :
    BaseWidget2(context, tag) {
    /**
     * Corner radius in pixels, used for the rounded background bitmap and for the solid-colour
     * fallback background.
     */
    private val outerRadius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    private val innerRadius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_inner_radius)
    /**
     * Alpha factors passed to adjustColor along with the font colour: frameAlpha for the frame
     * stroke, trackAlpha for the unfilled track.
     */
    private val frameAlpha = 0.19f
    private val trackAlpha = 0.25f
    /**
     * Indices into the two-layer drawable built in updateProgressBar; they must match the order of
     * the array passed to LayerDrawable.
     */
    private val backgroundLayerId = 0
    private val progressLayerId = 1
    /**
     * RoundRectShape expects eight radii, an x and a y value for each of the four corners.
     */
    private val cornerCount = 8

    open fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
    }

    open fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_memorialday_little_type3_layout
    }

    // Elapsed share of the span from the start time to the next occurrence, clamped to 0..100.
    private fun getProgressPercent(item: MemorialDayConfig): Double {
        // Example: startTime 0, next occurrence 100,000 and now 25,000 give 0.25, returned as
        // 25.0. A time before the start goes negative and clamps to 0. If the next occurrence
        // equals the start, the Double division gives Infinity, clamped to 100, or NaN when the
        // numerator is also 0, which passes both checks.
        var percent = (System.currentTimeMillis() - item.startTime).toDouble() / 
                (item.getNextOccurrence() - item.startTime)
        if (percent < 0) {
            percent = 0.0
        }
        if (percent > 1) {
            percent = 1.0
        }
        return percent * 100
    }

    /**
     * Rebuilds the progress drawable on every bind so the fill takes the current font colour and
     * the track a faded version of it. It returns with no change when the layout has no
     * progress_bar.
     */
    private fun updateProgressBar(view: View, mainColor: Int, item: MemorialDayConfig) {
        val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar) ?: return
        val context = progressBar.context
        val radiusPx = DensityUtils.dpToPx(context, innerRadius.toFloat())
        val radius = FloatArray(cornerCount) { radiusPx.toFloat() }
        val shape = RoundRectShape(radius, null, null)

        val progressShape = ShapeDrawable().apply {
            this.shape = shape
            paint.style = Paint.Style.FILL
            paint.color = mainColor
        }
        // ClipDrawable reveals the filled shape from the left in proportion to its level, and
        // ProgressBar sets that level from progress.
        val progressDrawable = ClipDrawable(progressShape, Gravity.LEFT, ClipDrawable.HORIZONTAL)

        val backgroundShape = ShapeDrawable().apply {
            this.shape = shape
            paint.style = Paint.Style.FILL
            paint.color = item.adjustColor(trackAlpha, mainColor)
        }

        val layerDrawable = LayerDrawable(arrayOf(backgroundShape, progressDrawable)).apply {
            // ProgressBar looks up the layer tagged android.R.id.progress to apply the level to,
            // and treats android.R.id.background as the track.
            setId(backgroundLayerId, android.R.id.background)
            setId(progressLayerId, android.R.id.progress)
        }

        progressBar.progressDrawable = layerDrawable
        // toInt truncates, so 25.9 becomes 25, and a NaN percentage becomes 0.
        progressBar.progress = getProgressPercent(item).toInt()
    }

    private fun bindContent(item: MemorialDayConfig, view: View) {
        val remainingDay = item.getRemainingTime()
        val time = item.getNextOccurrence()
        val mainColor = item.fontColor
        val typeface = WidgetTypefaceLoader.loadTypeface(getContext(), item.fontFamilyPath)

        view.findViewById<TextView>(R.id.tv_remaining_day)?.apply {
            text = " ${remainingDay.days} "
            setTypeface(typeface)
            setTextColor(mainColor)
        }

        view.findViewById<TextView>(R.id.tv_remaining_day_unit)?.apply {
            setTypeface(typeface)
            setTextColor(mainColor)
        }

        view.findViewById<TextView>(R.id.tv_time)?.apply {
            val dateFormat = SimpleDateFormat("yyyy/MM/dd")
            text = dateFormat.format(time)
            setTypeface(typeface)
            setTextColor(mainColor)
        }

        view.findViewById<TextView>(R.id.tv_des)?.apply {
            text = item.getDisplayTitle()
        }

        view.findViewById<TextView>(R.id.tv_suffix)?.apply {
            text = item.getCountdownPrefix()
        }

        view.findViewById<TextView>(R.id.tv_prefix)?.apply {
            text = item.getCountdownPrefix()
        }

        view.findViewById<ImageView>(R.id.image_progress_frame)?.apply {
            // The cast requires the layout to give this ImageView a GradientDrawable background; a
            // missing or different background makes it throw.
            val gradientDrawable = background as GradientDrawable
            gradientDrawable.setStroke(DensityUtils.dpToPx(context, 1f), item.adjustColor(frameAlpha, mainColor))
        }

        updateProgressBar(view, mainColor, item)
    }

    private fun bindWidget(item: MemorialDayConfig?, view: View, callBack: () -> Unit) {
        // With a null item nothing is bound and callBack never runs, so renderJson's onComplete is
        // not called either.
        item?.let {
            bindContent(item, view)
            // Both images are requested at the widget's full size; only the background is rounded,
            // to outerRadius.
            val imageInfos = mutableListOf(
                ImageInfo(item.backgroundImage, getWidgetWidth(), getWidgetHeight(), outerRadius),
                ImageInfo(item.borderImage, getWidgetWidth(), getWidgetHeight())
            )

            // Results are looked up by image path, using item.backgroundImage and item.borderImage
            // as keys.
            WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { result ->
                view.findViewById<ImageView>(R.id.iv_bg)?.apply {
                    if (!TextUtils.isEmpty(item.backgroundImage)) {
                        setImageBitmap(result[item.backgroundImage])
                        // Clearing the background drops any PaintDrawable that the empty-image
                        // branch set on an earlier bind of this view.
                        setBackground(null)
                    } else {
                        val paintDrawable = PaintDrawable(item.bgColor).apply {
                            setCornerRadius(outerRadius.toFloat())
                        }
                        // Clearing the bitmap stops an earlier background image from showing under
                        // the colour fill.
                        setImageBitmap(null)
                        background = paintDrawable
                    }
                }

                view.findViewById<ImageView>(R.id.iv_frame)?.apply {
                    if (!TextUtils.isEmpty(item.borderImage)) {
                        setImageBitmap(result[item.borderImage])
                    } else {
                        // With no border path the frame is emptied, so no previous border remains.
                        setImageBitmap(null)
                    }
                }
                callBack()
            }
        }
    }

    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        val item = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        // ViewCache returns a view keyed by layout and size, so renders with the same key can
        // share and overwrite one view instance.
        val view =
            ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidgetWidth(), getWidgetHeight()))
        bindWidget(item, view) {
            val remoteViews = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )

            val bitmap = BitmapUtils.captureView(
                getWidgetWidth(),
                getWidgetHeight(),
                view,
                getTag()
            )

            // If capture returns null, onComplete still receives the RemoteViews, just without a
            // bitmap on iv_widget.
            bitmap?.let {
                remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
            }
            // Reports the root id, 60 * 1000 = 60,000 milliseconds, and the built views.
            onComplete(R.id.widget_root, 60 * 1000L, remoteViews)
        }
    }
}
