/*
 * Renders a widget by drawing a JSON style config into an ordinary inflated View and capturing
 * that View as one bitmap for a RemoteViews container. renderJson parses the config and takes a
 * cached View for the layout id, size and tag. loadAndRender then loads the background, border and
 * gif images through WidgetImageLoader, draws them and calls the subclass's renderLayers. The
 * config, bitmaps, font and font color are kept between calls, so a render during a pending update
 * can redraw without parsing or loading again.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

abstract class BaseWidget<T : WidgetStyleConfig>(context: Context, tag: String, ) :
    BaseWidget2(context, tag) {
    abstract fun parseConfig(jsonString: String): T
    abstract fun renderLayers(config: T, layout: View, data: Map<String, Bitmap>)
    open fun onConfigReady(config: T, finish: () -> Unit) {
        finish()
    }
    open fun setFont(font: Typeface) {
        this.font = font
    }

    /**
     * Set by renderJson and kept across calls, so a pending update reuses it instead of reparsing.
     */
    private var config: T? = null
    protected fun setConfig(config: T?) {
        this.config = config
    }

    /**
     * Map from image path to loaded bitmap; loadAndRender dereferences it with !!, so it must be
     * set before render runs.
     */
    private var bitmaps: Map<String, Bitmap>? = null
    fun setBitmaps(bitmaps: Map<String, Bitmap>?) {
        this.bitmaps = bitmaps
    }
    @get:JvmName("radiusLazy")
    private val radius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }
    fun getRadius(): Int {
        return radius
    }

    /**
     * Size names other than large, medium and super46, including the "small" given for an empty
     * tag, use the small widget dimensions.
     */
    open fun getWidth(): Int {
        return when (getSize()) {
            "large" -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
            }

            "medium" -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
            }

            "super46" -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_super_widget_46_width)
            }

            else -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
            }
        }
    }

    open fun getHeight(): Int {
        return when (getSize()) {
            "large" -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
            }

            "medium" -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
            }

            "super46" -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_super_widget_46_height)
            }

            else -> {
                getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
            }
        }
    }

    // Size name is the part of the tag before the first '_'
    private fun getSize(): String {
        // For example, tag "medium_clock" splits into [medium, clock] and gives "medium"; a tag
        // with no underscore is returned whole.
        if (getTag().isEmpty()) return "small"
        val parts = getTag().split("_")
        return if (parts.isEmpty()) "small" else parts[0]
    }

    open fun getRefreshInterval(): Long {
        return TimeUnit.MINUTES.toMillis(1)
    }

    open fun onPrepare() {

    }

    open fun getFont(): Typeface {
        return font
    }
    private var font: Typeface = Typeface.DEFAULT
    open fun getFontColor(): Int? {
        return fontColor
    }
    private var fontColor: Int? = null
    open fun setFontColor(fontColor: Int?) {
        this.fontColor = fontColor
    }

    protected fun getConfig(): T? {
        return config
    }

    fun getBitmaps(): Map<String, Bitmap>? {
        return bitmaps
    }

    private fun loadAndRender(
        config: T?, layout: View, onFinish: () -> Unit
    ) {
        config ?: return
        val render = {
            setImageWithRoundedFallback(
                layout.findViewById<ImageView>(R.id.iv_bg),
                getBitmaps()!![config.backgroundImage],
                config.bgColor,
                getRadius().toFloat()
            )
            setImageBitmap(layout.findViewById<ImageView>(R.id.iv_frame), getBitmaps()!![config.borderImage])
            renderLayers(config, layout, getBitmaps()!!)
            onFinish()
        }
        // With bitmaps already loaded and an update pending, it redraws straight from the kept
        // map; otherwise font settings and images are loaded first and render runs in the loader
        // callback.
        if (getBitmaps() != null && isPendingUpdate()) {
            render()
        } else {
            // Subclasses may do async work here; font, color and image loading wait until it calls
            // finish.
            onConfigReady(config) {
                setFontColor(config.fontColorOrNull)
                setFont(config.font)
                val imageInfo = buildImageRequests(config)
                WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfo) {
                    setBitmaps(it)
                    render()
                }
            }
        }
    }

    /**
     * Background requests carry the corner radius, the border does not. For example, with three
     * gif frames an enabled widget asks for five images, while a disabled one asks for three:
     * background, border and only the first frame.
     */
    open fun buildImageRequests(config: T): MutableList<ImageInfo> {
        val maxWidth = getWidth()
        val maxHeight = getHeight()
        return mutableListOf<ImageInfo>(
            ImageInfo(config.backgroundImage, maxWidth, maxHeight, getRadius()),
            ImageInfo(config.borderImage, maxWidth, maxHeight)
        ).apply {
            if (isEnabled()) {
                config.bgGifImages?.let {
                    for (s in config.bgGifImages) {
                        add(ImageInfo(s, maxWidth, maxHeight, radius))
                    }
                }
            } else if (!config.bgGifImages.isNullOrEmpty()) {
                add(ImageInfo(config.bgGifImages[0], maxWidth, maxHeight, radius))
            }
        }
    }

    abstract fun getLayoutId(): Int

    override fun renderJson(
        jsonString: String, onComplete: (viewId: Int, intervalMillis: Long, view: RemoteViews?) -> Unit
    ) {
        // Reparses unless a config exists and an update is pending, so a pending update keeps the
        // config it started with.
        if (getConfig() == null || !isPendingUpdate()) {
            setConfig(parseConfig(jsonString))
        }
        onPrepare()

        val bindView = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidth(), getHeight(), getTag()))
        // onComplete runs after all images are drawn; the whole View is then captured at widget
        // size and set on iv_widget.
        loadAndRender(getConfig(), bindView) {
            val remoteView = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            remoteView.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(
                    getWidth(),
                    getHeight(),
                    bindView,
                    getTag()
                )
            )
            // The refresh interval is read here, after rendering, so subclasses that choose it
            // during rendering report the current choice.
            onComplete(
                R.id.widget_root, getRefreshInterval(), remoteView
            )
        }
    }
}
