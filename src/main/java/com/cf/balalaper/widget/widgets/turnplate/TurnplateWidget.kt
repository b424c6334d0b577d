/*
 * Renders a turnplate widget as a bitmap inside RemoteViews. renderJson parses a TurnplateConfig,
 * takes an inflated view from ViewCache sized to the big-widget dimensions and passes it to
 * bindWidget. bindWidget builds ImageInfo requests for the background, the border and the pinned
 * photos, loads them through WidgetImageLoader, and fills the image views from the resulting map,
 * which is keyed by image path. Its callback then captures the view into a bitmap, puts it into a
 * container RemoteViews and reports the root id with a one-minute refresh interval.
 */
package com.cf.balalaper.widget.widgets.turnplate

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.turnplate2.TurnplateConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class TurnplateWidget(
    context: Context,
    tag: String
) : BaseWidget2(context, tag) {

    /**
     * Corner radius in pixels, read from resources on first use; it is passed both to the
     * background ImageInfo and to setImageWithRoundedFallback.
     */
    private val radius: Int by lazy { getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius) }

    override fun getLayoutName() = "turnplate1"

    /**
     * Exposes the radius to Java callers under the JVM name radiusPx.
     */
    @JvmName("radiusPx")
    fun getRadius() = radius

    fun getLayoutId(): Int {
        return R.layout.turnplate_large_type1
    }

    fun getWidgetWidth(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
    }

    fun getWidgetHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
    }

    /**
     * Only the background request carries the radius. Pinned photo sizes are converted from dp to
     * pixels, and the later lookups are made by path rather than by list position.
     */
    private fun buildImageInfos(config: TurnplateConfig): List<ImageInfo> {
        val widgetWidth = getWidgetWidth()
        val widgetHeight = getWidgetHeight()
        return buildList {
            add(
                ImageInfo(config.backgroundImage, widgetWidth, widgetHeight, radius)
            )
            add(
                ImageInfo(config.borderImage, widgetWidth, widgetHeight)
            )
            config.pinnedPhotoList?.forEach { photoItem ->
                add(
                    ImageInfo(
                        photoItem.photoPath,
                        DensityUtils2.dpToPx(photoItem.widthDP),
                        DensityUtils2.dpToPx(photoItem.heightDP)
                    )
                )
            }
        }
    }

    private fun bindWidget(
        config: TurnplateConfig?,
        view: View,
        onComplete: () -> Unit
    ) {
        // A null config stops binding here without calling onComplete, so renderJson delivers no
        // RemoteViews in that case.
        config ?: return
        val infos = buildImageInfos(config)
        WidgetImageLoader.loadBitmapsWithCallback(
            context = getContext(),
            imageInfos = infos,
        ) { bitmapMap: Map<String, Bitmap> ->
            view.apply {
                setImageWithRoundedFallback(
                    findViewById(R.id.iv_bg),
                    bitmapMap[config.backgroundImage],
                    config.getBackgroundColorInt(),
                    radius.toFloat()
                )
                setImageBitmap(findViewById(R.id.iv_frame), bitmapMap[config.borderImage])
                // Only the first pinned photo is drawn, into iv_pin_img1; a null or empty list
                // leaves that view untouched.
                config.pinnedPhotoList?.takeIf { it.isNotEmpty() }?.let {
                    setImageBitmapWithTint(
                        findViewById(R.id.iv_pin_img1),
                        bitmapMap[it[0].photoPath]
                    )
                }
            }
            onComplete()
        }
    }

    override fun renderJson(
        jsonString: String,
        onComplete: (viewId: Int, refreshInterval: Long, views: RemoteViews?) -> Unit
    ) {
        val config = JsonUtils.parseClass(jsonString, TurnplateConfig::class.java)
        val view =
            ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getWidgetWidth(), getWidgetHeight()))
        bindWidget(config, view) {
            val views = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            // The view is captured at the same width and height it was requested at from
            // ViewCache.
            views.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(
                    getWidgetWidth(),
                    getWidgetHeight(),
                    view,
                    getTag()
                )
            )
            // Reports the root id with a refresh interval of 60000 ms.
            onComplete(R.id.widget_root, TimeUnit.MINUTES.toMillis(1), views)
        }
    }
}
