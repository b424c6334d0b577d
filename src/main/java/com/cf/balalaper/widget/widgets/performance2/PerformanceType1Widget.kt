/*
 * Renders a phone-storage widget by filling a cached layout from a JSON-parsed PerformanceConfig,
 * drawing that view into a bitmap, and handing the bitmap back inside RemoteViews. renderJson
 * parses the config, gets the root view from ViewCache, and calls renderWidget. renderWidget sets
 * the font color and typeface, then loads the three images in one batch. When they arrive, it
 * fills the backgrounds, labels, update time and storage figures. Only then does it signal
 * completion, so renderJson captures the view only after it is fully filled.
 */
package com.cf.balalaper.widget.widgets.performance2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.performance.PerformanceConfig
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

/**
 * 手机数据类小插件
 */
open class PerformanceType1Widget(context: Context, tag: String) :
    BaseWidget2(context, tag) {
    /**
     * Each render overwrites these from the config, and the image-loader callback reads them
     * later, so they hold the last config's values; the defaults apply only before the first
     * render.
     */
    private var color = Color.BLACK
    private var typeface: Typeface? = Typeface.DEFAULT

    /**
     * Resolved once on first use and reused as the corner radius for both background images and
     * the rounded fallback.
     */
    open val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }


    /**
     * getHeight and getDefaultHeight return the same dimension here, but both are open; they
     * always travel together into ImageInfo, InflaterKey and captureView, so an override changes
     * the loaded image, the cache key and the captured size as one.
     */
    open fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getDefaultHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }


    /**
     * Only 24 selects the 24-hour pattern; any other value gives 12-hour "hh:mm" with no AM/PM
     * marker, so 14:05 shows as "14:05" or "02:05".
     */
    private fun formatTime(m: Int): String {
        return if (m == 24) {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "HH:mm")

        } else {
            DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")
        }
    }

    /**
     * A null config skips all drawing but still calls onFinished, so the caller captures the
     * cached view in whatever state it already had.
     */
    private fun renderWidget(config: PerformanceConfig?, mRootView: View, onFinished: () -> Unit) {
        if (config == null) {
            onFinished()
            return
        }
        color = config.fontColorValue
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)

        // 一次性获取所有需要的图片资源
        val imageInfos = listOf(
            // 背景图片 - 需要圆角处理
            ImageInfo(config.backgroundImage, getHeight(), getDefaultHeight(), radius),
            // 概览背景 - 需要圆角处理
            ImageInfo(config.backgroundImage2, getHeight(), getDefaultHeight(), radius),
            // 存储状态框图片
            ImageInfo(config.borderImage, getHeight(), getDefaultHeight())
        )

        // 一次性获取所有图片，完成后才进行 UI 更新
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), imageInfos) { data ->

            // 应用背景图片 - 统一使用圆角处理
            setImageWithRoundedFallback(
                mRootView.findViewById<ImageView?>(R.id.iv_bg), data[config.backgroundImage], config.backgroundColorValue, radius.toFloat()
            )


            // 应用概览背景图片 - 统一使用圆角处理
            setImageBitmapWithTint(mRootView.findViewById<ImageView?>(R.id.iv_bg2), data[config.backgroundImage2])

            // 应用存储状态框图片
            setImageBitmap(mRootView.findViewById<ImageView?>(R.id.iv_frame), data[config.borderImage])


            mRootView.findViewById<TextView>(R.id.tv_title).setTextView(color = color)
            mRootView.findViewById<TextView>(R.id.tv_remaining_tip).setTextView(color = color)
            mRootView.findViewById<TextView>(R.id.tv_all_tip).setTextView(color = color)

            // The shown time is the device clock at the moment the images finish loading, not a
            // value taken from the config.
            val tvUpdateTimeFormat = getContext().resources.getString(
                R.string.common_update_time,
                formatTime(config.dayOfHours)
            )
            mRootView.findViewById<TextView>(R.id.tv_update_time).setTextView(
                tvUpdateTimeFormat,
                color
            )



            // Each figure calls getStorageInfo() separately, so available, total and percentage
            // come from three independent reads; formatSize's pair is joined first+second with no
            // separator.
            val pairR= StorageUtils.formatSize(StorageUtils.getStorageInfo().availableBytes.toFloat(), 1)
            mRootView.findViewById<TextView>(R.id.tv_remaining).setTextView(
                pairR.first+pairR.second,
                color,
                typeface
            )

            val pairAll= StorageUtils.formatSize(StorageUtils.getStorageInfo().totalBytes.toFloat(), 0)
            mRootView.findViewById<TextView>(R.id.tv_all).setTextView(
                pairAll.first+pairAll.second,
                color,
                typeface
            )


            enableAutoSize(mRootView.findViewById<TextView>(R.id.tv_cur_progress))
            mRootView.findViewById<TextView>(R.id.tv_cur_progress).setTextView(
                StorageUtils.getStorageInfo().usagePercent.toString()+ "%",
                color,
                typeface
            )

            // Called inside the loader callback after every view is set, which is what lets
            // renderJson capture a complete view.
            onFinished()
        }
    }

    /**
     * The parsed config may be null, which renderWidget handles; the bitmap goes into iv_widget of
     * the shared container layout, and onComplete receives widget_root, 60000 ms and those
     * RemoteViews.
     */
    override fun renderJson(jsonString: String, onComplete: (Int, Long, RemoteViews?) -> Unit) {
        // 解析 JSON 字符串
        val jsonObject = JsonUtils.parseClass(jsonString, PerformanceConfig::class.java)
        val rootView =
            ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getHeight(), getDefaultHeight()))

        val remoteViews = RemoteViews(
            getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container
        )


        renderWidget(jsonObject, rootView) {
            // 生成位图并更新 RemoteViews
            val bitmap = BitmapUtils.captureView(
                getHeight(), getDefaultHeight(), rootView, getTag()
            )
            remoteViews.setImageViewBitmap(
                R.id.iv_widget,
                bitmap
            )

            // 调用回调
            onComplete(
                R.id.widget_root,
                TimeUnit.MINUTES.toMillis(1L), remoteViews
            )
        }
    }


    /**
     * Inflated through ViewCache in renderJson; the layout must contain every id that renderWidget
     * looks up.
     */
    open fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_small_performance_type1_widget_layout
    }
}
