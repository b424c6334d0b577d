/*
 * Renders a battery-level widget by filling a cached layout from a JSON-parsed PerformanceConfig,
 * drawing it into a bitmap, and returning that bitmap inside RemoteViews. renderJson parses the
 * config, fetches the root view from ViewCache, and calls renderWidget. renderWidget sets the font
 * color and typeface, batch-loads the background and border images, and fills the views in the
 * loader callback. It signals completion only after that, so the capture always follows the last
 * view update.
 */
package com.cf.balalaper.widget.widgets.performance2

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.JsonUtils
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
open class PerformanceType2Widget(context: Context, tag: String) :
    BaseWidget2(context, tag) {
    /**
     * Each render overwrites these from the config, and the image callback reads them later, so
     * they keep the last render's values.
     */
    private var color = Color.BLACK
    private var typeface: Typeface? = Typeface.DEFAULT

    open val radius: Int by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }


    /**
     * Both size methods return the same dimension but are open; they are passed together to
     * ImageInfo, InflaterKey and captureView, so an override changes the image size, cache key and
     * captured size at once.
     */
    open fun getHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }

    open fun getDefaultHeight(): Int {
        return getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)
    }


    /**
     * With a null config nothing is drawn, yet onFinished still runs, so the cached view is
     * captured as it stands.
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
            // 边框图片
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

            // 应用边框图片
            setImageBitmap(mRootView.findViewById<ImageView?>(R.id.iv_frame), data[config.borderImage])


            mRootView.findViewById<TextView>(R.id.tv_title).setTextView(color = color)

            // Only the title and this percentage are text here; the level is read from
            // BatteryUtils at callback time and suffixed with "%", e.g. 87 becomes "87%".
            enableAutoSize(mRootView.findViewById<TextView>(R.id.tv_cur_progress))
            mRootView.findViewById<TextView>(R.id.tv_cur_progress).setTextView(
                BatteryUtils.getBatteryState(getContext()).batteryLevel.toString()+ "%",
                color,
                typeface
            )


            // Runs after every view is filled, so renderJson's capture sees the finished layout.
            onFinished()
        }
    }

    /**
     * Follows the same steps as the storage widget, but reports TimeUnit.SECONDS.toMillis(10) =
     * 10000 ms to onComplete instead of one minute.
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
                TimeUnit.SECONDS.toMillis(10L), remoteViews
            )
        }
    }


    /**
     * The inflated layout must contain every id that renderWidget looks up.
     */
    open fun getLayoutId(): Int {
        return R.layout.cf_wallpaper_small_performance_type2_widget_layout
    }
}
