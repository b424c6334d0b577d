/*
 * Renders a middle memorial-day widget from a JSON config into a single bitmap wrapped in
 * RemoteViews. renderJson parses the config, obtains the layout view and stores retryAction, which
 * captures that view and hands the result to onComplete. applyConfig then loads the background,
 * border and photo bitmaps, binds the countdown text and photos, and starts weather fetches for up
 * to two cities. Every early exit and the final weather icon callback end in retryAction, so the
 * snapshot is delivered only once the asynchronous loads it waits for are done. textColor,
 * typeface and images are set in applyConfig and read by the open bind methods.
 */
package com.cf.balalaper.widget.widgets.memorialday

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.cf.balalaper.widget.widgets.memorial.config.MemorialDayConfig
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R
import java.text.SimpleDateFormat
import java.util.concurrent.atomic.AtomicBoolean

open class MemorialDayMiddleWidget(context: Context, tag: String) : BaseWidget2(context, tag) {
    open val layoutId: Int
        get() = R.layout.cf_wallpaper_memorialday_middle_type13_layout

    // ====================== 公共字段 ======================
    private var retryAction: (() -> Unit)? = null
    open var textColor: Int = Color.WHITE
    open var typeface: Typeface = Typeface.DEFAULT
    open var images: List<PhotoItem> = emptyList()
    /**
     * Recreated on each bindWeatherIcons call. It starts true when cityList has one entry, so that
     * single icon callback delivers at once.
     */
    private var firstLoadDone: AtomicBoolean? = null
    private val cornerRadius =
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    private val dayInMillis = 86400000L

    open val middleHeight: Int
        get() = getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)

    open val middleWidth: Int
        get() = getContext().resources
            .getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)


    /**
     * A null config skips all binding and delivers the layout as it currently stands.
     */
    private fun applyConfig(config: MemorialDayConfig?, layout: View) {
        if (config == null) {
            retryAction?.invoke()
            return
        }
        textColor = config.fontColor
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), config.fontFamilyPath)
        images = config.photoItemList

        // 1. 加载所有图片 Bitmap
        val imagePaths = mutableListOf<ImageInfo>(
            ImageInfo(config.backgroundImage, middleHeight, middleHeight, cornerRadius),
            ImageInfo(config.borderImage, middleHeight, middleHeight)
        )
        // Appends up to two photos after the background and border, which are both requested as
        // middleHeight-square images; only the background gets cornerRadius. The callback looks up
        // imageMap by path.
        addImageItems(imagePaths, images)

        // 2. 批量加载图片
        WidgetImageLoader.loadBitmapsWithCallback(
            getContext(),
            imagePaths
        ) { imageMap ->

            // --- 设置背景 ---
            val iv_bg = layout.findViewById<ImageView>(R.id.iv_bg)
            setImageWithRoundedFallback(
                iv_bg, imageMap[config.backgroundImage],
                config.bgColor, cornerRadius.toFloat()
            )

            setImageBitmap(layout.findViewById(R.id.iv_frame), imageMap[config.borderImage])

            // Countdown text and photos are bound inside the bitmap callback, after the typeface
            // and colour were stored. The weather step comes last because it is what finally calls
            // retryAction.
            bindProgress(config, layout)

            // 5. 设置图片
            bindImages(layout, imageMap)

            bindWeatherIcons(layout, config)
        }
    }

    // 加载天气数据
    private fun bindWeatherIcons(layout: View, config: MemorialDayConfig) {
        // With no cities, no weather callback would ever deliver, so the snapshot is taken
        // immediately.
        if (config.cityList.isEmpty()) {
            retryAction?.invoke()
            return
        }
        firstLoadDone = AtomicBoolean(config.cityList.size < 2)
        //处理第一个城市数据
        WeatherDataManager.fetchWeather(cityId = config.cityList[0].cityId) { data ->
            bindFirstCity(layout, data, config)
        }

        //处理第二个城市数据
        if (config.cityList.size > 1) {
            WeatherDataManager.fetchWeather(cityId = config.cityList[1].cityId) { data ->
                bindSecondCity(layout, data, config)
            }
        }
    }

    //处理第一个城市数据
    private fun bindFirstCity(layout: View, data: WeatherData?, config: MemorialDayConfig) {
        val cityName = config.cityList[0].city
        // 设置温度
        val tvCity1 = layout.findViewById<TextView>(R.id.tv_city1)
        // toInt truncates, so 23.7 shows as 23°C. If data or its temp is null, the template prints
        // the literal null, giving "null°C" before the city name.
        setTextView(tvCity1, "${data?.temp?.toInt()}°C ${cityName}")
        //设置天气ICON
        loadWeatherIcon(
            config,
            data,
            layout,
            R.id.iv_weather1,
        )
    }

    //处理第二个城市数据
    private fun bindSecondCity(layout: View, data: WeatherData?, config: MemorialDayConfig) {
        val cityName = config.cityList[1].city
        // 设置温度
        val tvCity1 = layout.findViewById<TextView>(R.id.tv_city2)
        setTextView(tvCity1, "${data?.temp?.toInt()}°C ${cityName}")
        //设置天气ICON
        loadWeatherIcon(
            config,
            data,
            layout,
            R.id.iv_weather2
        )
    }

    /**
     * 设置天气图标
     */
    private fun loadWeatherIcon(
        config: MemorialDayConfig, data: WeatherData?,
        layout: View, viewId: Int
    ) {
        // Icons always come from the first city's weatherIcons, for both iv_weather1 and
        // iv_weather2. An empty list delivers the snapshot without an icon.
        val icons = config.cityList[0].weatherIcons
        if (icons.isEmpty()) {
            retryAction?.invoke()
            return
        }
        // Only the first daily entry's daySkyCon is used; null data or an empty dailyData passes
        // null to IconResolver.
        val daySkyCon = data?.dailyData?.getOrNull(0)?.daySkyCon

        val path = IconResolver.resolveIcon(icons, daySkyCon)
        val images = mutableListOf(
            ImageInfo(
                path = path,
                width = DensityUtils2.dpToPx(15f),
                height = DensityUtils2.dpToPx(15f),
            )
        )
        // With two cities, the first icon callback only sets the flag. The second one captures and delivers the
        // widget, so the snapshot includes both icons whatever order they finish in.
        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) { map ->
            layout.findViewById<ImageView>(viewId)?.setImageBitmap(map[path])
            //判断是否是第一次加载天气
            if (firstLoadDone?.get() == true) {
                retryAction?.invoke()
            } else {
                firstLoadDone?.set(true)
            }
        }
    }

    // 加载图片图片
    open fun bindImages(layout: View, imageMap: Map<String, Bitmap?>) {
        // The first photo goes to imageViewRight and the second to imageViewLeft. With only one
        // photo, the left view gets a null bitmap, which clears any earlier image.
        if (images.isEmpty()) return
        layout.findViewById<ImageView>(R.id.imageViewRight)?.setImageBitmap(
            imageMap[images[0].photoPath]
        )
        layout.findViewById<ImageView>(R.id.imageViewLeft)?.setImageBitmap(
            images.getOrNull(1)?.let { imageMap[it.photoPath] }
        )
    }

    //绑定纪念日剩余天数进度
    open fun bindProgress(config: MemorialDayConfig, layout: View) {
        layout.findViewById<TextView>(R.id.tv_remaining_day)?.apply {
            // Shows only the days part of getRemainingTime. Each of these four views is skipped if
            // it is absent from the layout.
            text = config.getRemainingTime().days.toString()
            this.typeface = this@MemorialDayMiddleWidget.typeface
            setTextColor(this@MemorialDayMiddleWidget.textColor)
        }

        layout.findViewById<TextView>(R.id.tv_remaining_day_unit)?.apply {
            text = config.getCountdownSuffix()
            this.typeface = this@MemorialDayMiddleWidget.typeface
            setTextColor(this@MemorialDayMiddleWidget.textColor)
        }

        layout.findViewById<TextView>(R.id.tv_des)?.apply {
            text = config.getDisplayTitle()
            this.typeface = this@MemorialDayMiddleWidget.typeface
            setTextColor(this@MemorialDayMiddleWidget.textColor)
        }

        layout.findViewById<TextView>(R.id.tv_time)?.apply {
            // SimpleDateFormat reads targetTimeStamp as epoch milliseconds in the default time
            // zone, so the shown day can differ between devices in different zones.
            text = SimpleDateFormat("yyyy/MM/dd").format(config.targetTimeStamp)
            this.typeface = this@MemorialDayMiddleWidget.typeface
            setTextColor(this@MemorialDayMiddleWidget.textColor)
        }
    }

    override fun renderJson(jsonString: String, onComplete: ((Int, Long, RemoteViews?) -> Unit)) {
        val config = JsonUtils.parseClass(jsonString, MemorialDayConfig::class.java)
        //缓存获取view,更新view
        val layout = ViewCache.getView(
            getContext(),
            InflaterKey(layoutId, middleWidth, middleHeight)
        )
        // Must be assigned before applyConfig, whose null-config path invokes it synchronously.
        // Each call captures the current layout at middleWidth by middleHeight and passes
        // widget_root, 60 * 1000 = 60000 ms and the RemoteViews to onComplete.
        retryAction = {
            val remote = RemoteViews(
                getContext().packageName,
                R.layout.cf_wallpaper_common_widget_bitmap_container
            )
            remote.setImageViewBitmap(
                R.id.iv_widget,
                BitmapUtils.captureView(middleWidth, middleHeight, layout, getTag())
            )
            onComplete.invoke(R.id.widget_root, (60 * 1000L), remote)
        }
        // 解析json，设置背景图片，调用接口获取天气数据
        applyConfig(config, layout)
    }

    // ====================== 添加图片项 ======================
    open fun addImageItems(imagePaths: MutableList<ImageInfo>, mImages: List<PhotoItem>) {
        if (mImages.isEmpty()) return
        // Each photo is requested as an 80dp centre-cropped square, with 90dp in the slot that
        // carries cornerRadius for the background. Photos beyond the second are never loaded.
        val size = DensityUtils2.dpToPx(80f)
        imagePaths.add(
            ImageInfo(
                mImages[0].photoPath,
                size,
                size,
                DensityUtils2.dpToPx(90f),
                centerCrop = true
            )
        )
        if (mImages.size > 1) {
            imagePaths.add(
                ImageInfo(
                    mImages[1].photoPath,
                    size,
                    size,
                    DensityUtils2.dpToPx(90f),
                    centerCrop = true
                )
            )
        }
    }
}
