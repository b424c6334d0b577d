/*
 * Renders a small panel widget from a JSON config. renderJson parses the config and gets an
 * inflated layout from ViewCache, keyed by layout id and size. renderConfig then loads every
 * needed image and, in the loader callback, binds images, time, dates, lunar date and device
 * status onto that layout. Finally the layout is captured as one bitmap inside a container
 * RemoteViews. textColor and typeface are set in renderConfig before the images load, and every
 * bind method reads them, so the bind steps must run after that point. Subclasses change layout,
 * size, spacing and single bind steps by overriding the open members.
 */
package com.cf.balalaper.widget.widgets.panel

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.RemoteViews
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.BrightnessHelper
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.DeviceInfo
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.utils.VolumeUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.LunarCalendar
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.layer.model.PanelCommonConfig
import com.cmcm.cfwallpaper.R
import java.util.Date
import java.util.concurrent.TimeUnit

/**
 * Panel1系列基类。
 * 包含 small 尺寸的公共逻辑与视图绑定。
 */
open class Panel1Widget(context: Context, tag: String) :
    BaseWidget2(context, tag) {

    /** 字体颜色 */
    var textColor: Int? = Color.BLACK
        /**
         * Only renderConfig writes this; it starts as black and afterwards holds the config's font
         * color, which may be null.
         */
        private set

    /** 主题字体Typeface */
    var typeface: Typeface = Typeface.DEFAULT
        /**
         * Replaced on each non-null render by the font loaded from the config's fontFamilyPath.
         */
        private set

    /**
     * Computed once per instance on first use, then used as the corner radius for background
     * images and as the fallback radius when a background bitmap is missing.
     */
    open val radius by lazy {
        context.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)
    }

    /**
     * Overriding this swaps the layout and also changes the cache key built in renderJson.
     */
    open fun getLayoutId(): Int = R.layout.cf_wallpaper_panel1_small_layout

    /**
     * Width and height both read the same dimension, so the default panel is square; a subclass
     * overrides either one to change the capture size.
     */
    open fun getWidgetHeight(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    open fun getWidgetWidth(): Int =
        getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_height)

    override fun renderJson(
        jsonString: String,
        onComplete: (Int, Long, RemoteViews?) -> Unit
    ) {
        // A null model is handled in renderConfig by completing at once, so the layout is captured
        // without any binding.
        val model = JsonUtils.parseClass(jsonString, PanelCommonConfig::class.java)
        val layoutId = getLayoutId()
        // Layout id plus width and height form the cache key, so a subclass that overrides any of
        // them gets a different key.
        val key = InflaterKey(layoutId, getWidgetWidth(), getWidgetHeight())
        val layout = ViewCache.getView(getContext(), key)
        val packageName = getContext().packageName
        // The container holds only an image view: the whole panel reaches the launcher as one
        // bitmap, not as separate remote views.
        val container = RemoteViews(packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
        // Capture runs in the completion callback, so it happens only after images are loaded and
        // all bind steps have run.
        renderConfig(model, layout) {
            // Captures at the same width and height used in the cache key, so the bitmap matches
            // the inflated layout's size.
            val bitmap = BitmapUtils.captureView(getWidgetWidth(), getWidgetHeight(), layout, getTag())
            container.setImageViewBitmap(R.id.iv_widget, bitmap)
            // Reports the root view id, a delay of 3 seconds converted to 3000 ms, and the filled
            // container.
            onComplete.invoke(
                R.id.widget_root,
                TimeUnit.SECONDS.toMillis(3),
                container
            )
        }
    }

    /**
     * 通用布局渲染入口
     */
    private fun renderConfig(
        object_: PanelCommonConfig?,
        view: View,
        completeAction: () -> Unit
    ) {
        // With no config, font, image and bind steps are all skipped, and textColor and typeface
        // keep whatever the previous render left.
        if (object_ == null) {
            completeAction.invoke()
            return
        }
        // Set before the image load starts, so every bind call inside the loader callback sees the
        // same color and font. The callback looks bitmaps up by image path, so a path that did not
        // load yields null and the background falls back to the config's color with the rounded
        // radius. bindImages runs last, after all standard bindings.
        textColor = object_.getFontColor()
        typeface = WidgetTypefaceLoader.loadTypeface(getContext(), object_.fontFamilyPath)

        // 构建需要加载的图片列表
        val imageItems = buildImageItems(object_)

        // 加载所有图片，完成后绑定视图
        WidgetImageLoader.loadBitmapsWithCallback(
            context = getContext(),
            imageInfos = imageItems,
            callback = { bitmaps ->
                setImageWithRoundedFallback(
                    view.findViewById(R.id.iv_bg),
                    bitmaps[object_.backgroundImage],
                    object_.getBgColorValue(),
                    radius.toFloat()
                )
                setImageWithRoundedFallback(
                    view.findViewById(R.id.iv_bg2),
                    bitmaps[object_.backgroundImage2],
                    object_.getBgColorValue(),
                    radius.toFloat()
                )
                setImageBitmap(
                    view.findViewById(R.id.iv_frame),
                    bitmaps[object_.borderImage]
                )

                bindTime(object_, view)
                bindWeek(view)
                bindYearMonth(view)
                bindDay(view)
                bindChineseDate(view)

                bindBattery(view)
                bindStorage(view)
                bindVolume(view)
                bindMobile(view)
                bindWifi(view)
                bindBluetooth(view)
                bindBrightness(view)
                bindDeviceInfo(view)

                bindImages(object_, bitmaps, view)

                completeAction.invoke()
            }
        )
    }

    /**
     * Background and border entries are always added, even when their paths are empty. The second
     * background is added only when its path is set, and photos only when their path is non-empty.
     */
    private fun buildImageItems(object_: PanelCommonConfig): List<ImageInfo> {
        val imageItems = mutableListOf<ImageInfo>()
        imageItems.add(
            ImageInfo(
                object_.backgroundImage,
                getWidgetWidth(),
                getWidgetHeight(),
                radius
            )
        )
        // The border entry carries no radius, unlike the two backgrounds.
        imageItems.add(
            ImageInfo(
                object_.borderImage,
                getWidgetWidth(),
                getWidgetHeight()
            )
        )
        // The isNullOrEmpty check ensures the value is non-null for the !! below.
        if (!object_.backgroundImage2.isNullOrEmpty()) {
            imageItems.add(
                ImageInfo(
                    object_.backgroundImage2!!,
                    getWidgetWidth(),
                    getWidgetHeight(),
                    radius
                )
            )
        }
        // Reads the open getter once, so a subclass override is evaluated once per build instead
        // of once per photo.
        val itemSpacing = itemSpacing
        // A null photo list adds nothing; photo sizes are converted from dp to px, and each entry
        // carries itemSpacing and the true flag.
        object_.photoItemList?.let { photoItems ->
            for (photoItem in photoItems) {
                if (photoItem.photoPath.isNotEmpty()) {
                    imageItems.add(
                        ImageInfo(
                            photoItem.photoPath,
                            DensityUtils2.dpToPx(photoItem.widthDP),
                            DensityUtils2.dpToPx(photoItem.heightDP),
                            itemSpacing,
                            true
                        )
                    )
                }
            }
        }
        return imageItems
    }

    /**
     * Recomputed on every access; 15 dp goes through DensityUtils2.dpToPx.
     */
    open val itemSpacing: Int
        get() = DensityUtils2.dpToPx(15f)

    /**
     * Empty hook called with the same path-to-bitmap map; subclasses use it to place photo items.
     */
    open fun bindImages(
        config: PanelCommonConfig,
        bitmaps: Map<String, Bitmap>,
        view: View
    ) {
    }

    /**
     * 绑定时间：支持 12/24 小时制，并设置时段文案。
     */
    open fun bindTime(config: PanelCommonConfig, view: View) {
        // Only the value 24 gives the 24-hour form. Any other value, such as 12 or 0, gives hh:mm,
        // so 14:05 shows as 02:05.
        val timeText = formatTime(config.dayOfHours)

        setTextView(
            view.findViewById(R.id.timer_tv), timeText,
            textColor, typeface
        )
        // The period-of-day text comes from the current time, independent of the hour format
        // chosen above.
        setTextView(
            view.findViewById(R.id.timer_section_tv),
            DateUtils.currentTime().getPeriodOfDay(), textColor, typeface
        )
    }

    /** 格式化当前时间为 HH:mm 或 hh:mm 格式。 */
    open fun formatTime(hourFormat: Int): String =
        if (hourFormat == 24) DateUtils.getTime(
            DateUtils.getCurrentTimeMillis(),
            "HH:mm"
        )
        else DateUtils.getTime(DateUtils.getCurrentTimeMillis(), "hh:mm")


    open fun bindWeek(view: View) {
        setTextView(view.findViewById(R.id.week_tv), getWeekDay(), textColor, typeface)
    }

    /** 获取星期几。 */
    open fun getWeekDay(): String {
        return DateUtils.currentTime().getChineseShortWeekday()
    }

    /**
     * 绑定日。
     */
    open fun bindDay(view: View) {
        setTextView(view.findViewById(R.id.date_tv2), getDayOfMonth(), textColor, typeface)
    }

    /** 获取当前月份日期（两位数字）。 */
    open fun getDayOfMonth(): String {
        // The dd pattern always yields two digits, e.g. the 7th shows as 07.
        return DateUtils.getStringNow("dd")
    }

    open fun bindYearMonth(view: View) {
        setTextView(view.findViewById(R.id.date_tv1), getYearMonth(), textColor, typeface)
    }

    /** 获取当前年月。 */
    open fun getYearMonth(): String {
        val timeInfo = DateUtils.currentTime()
        // Joins the year and month values with the Chinese year and month characters; the digits
        // follow whatever getYear and getMonth return.
        return "${timeInfo.getYear()}年${timeInfo.getMonth()}月"
    }

    /**
     * 绑定农历日期信息。
     */
    open fun bindChineseDate(view: View) {
        // Built from the current moment. The month is followed by the month character and then the
        // day, with no separator in between.
        val chineseDate = LunarCalendar.fromDate(Date())
        setTextView(
            view.findViewById(R.id.year_cn_tv),
            "${chineseDate.year}年", textColor, typeface
        )
        val chineseDateText =
            "${chineseDate.month}月" + "${chineseDate.day}"
        setTextView(view.findViewById(R.id.date_cn_tv), chineseDateText, textColor, typeface)
    }

    /**
     * 绑定电量：展示百分比与进度条。
     */
    open fun bindBattery(view: View) {
        val batteryState = BatteryUtils.getBatteryState(DeviceUtils.getContext())
        val batteryLevel = batteryState.batteryLevel
        setTextView(
            view.findViewById(R.id.battery_tv), "$batteryLevel%",
            textColor, typeface
        )
        // The tip view gets no text here, only the color and typeface; subclasses can override to
        // fill it.
        setTextView(view.findViewById(R.id.battery_tip_tv), null, textColor, typeface)
        setProgressBar(view.findViewById(R.id.progress_bar_battery), batteryLevel)
    }

    /**
     * 绑定存储信息：使用不完全圆进度条展示，并格式化占用空间文案。
     */
    open fun bindStorage(view: View) {
        val storageInfo = StorageUtils.getStorageInfo()
        val progress = storageInfo.usagePercent
        setIncompleteProgress(view.findViewById(R.id.progressbar_storage), progress)
        setTextView(
            view.findViewById(R.id.storage_progress_tv), "$progress%",
            textColor, typeface
        )
        setTextView(view.findViewById(R.id.storage_progress_tip_tv), null, textColor, typeface)

        // Used space is total minus free bytes as a float, formatted with precision 2. The pair's
        // first and second parts are joined directly into one label.
        val usage = StorageUtils.formatSize(StorageUtils.getStorageInfo().let { (it.totalBytes - it.freeBytes).toFloat() }, 2)
        val tip = usage.first + usage.second
        setTextView(view.findViewById(R.id.storage_tv), tip, textColor, typeface)
        setTextView(view.findViewById(R.id.storage_tip_tv), null, textColor, typeface)
    }

    /**
     * 绑定音量信息：进度条 + 百分比 + 辅助文本，并根据是否静音切换图标。
     */
    open fun bindVolume(view: View) {
        val volumeInfo = VolumeUtils.getVolumeState(getContext())
        val volumeLevel = volumeInfo.volumePercent
        setProgressBar(view.findViewById(R.id.progress_bar_volume), volumeLevel)
        setTextView(
            view.findViewById(R.id.volume_tv), "${volumeLevel}%",
            textColor, typeface
        )
        setTextView(view.findViewById(R.id.volume_tip_tv), null, textColor, typeface)
        // A level of 0 or below picks the muted icon; any positive level picks the normal one.
        val p = if (volumeLevel <= 0) R.drawable.ic_panel1_volume_off
        else R.drawable.ic_panel1_volume_on
        val iconId = p
        setImageResourceWithTint(view.findViewById(R.id.volume_iv), iconId)
    }

    /**
     * 绑定移动数据图标。
     */
    open fun bindMobile(view: View) {
        // The icon reflects only whether mobile data is enabled; the label gets no text.
        val iconId = if (DeviceInfo.isMobileDataEnabled()) R.drawable.ic_panel1_mobile_on
        else R.drawable.ic_panel1_mobile_off
        setImageResourceWithTint(view.findViewById(R.id.mobile_iv), iconId)
        setTextView(view.findViewById(R.id.mobile_tv), null, textColor, typeface)
    }

    /**
     * 绑定 Wi-Fi 图标。
     */
    open fun bindWifi(view: View) {
        val iconId = if (DeviceInfo.isWifiEnabled()) R.drawable.ic_panel1_wifi_on
        else R.drawable.ic_panel1_wifi_off
        setImageResourceWithTint(view.findViewById(R.id.wifi_iv), iconId)
        setTextView(view.findViewById(R.id.wifi_tv), null, textColor, typeface)
    }

    /**
     * 绑定蓝牙图标。
     */
    open fun bindBluetooth(view: View) {
        val iconId = if (DeviceInfo.isBluetoothEnabled()) R.drawable.ic_panel1_bluetooth_on
        else R.drawable.ic_panel1_bluetooth_off
        setImageResourceWithTint(view.findViewById(R.id.bluetooth_iv), iconId)
        setTextView(view.findViewById(R.id.bluetooth_tv), null, textColor, typeface)
    }

    /**
     * 绑定屏幕亮度。
     */
    open fun bindBrightness(view: View) {
        // Shows only the brightness percent; the tip view gets no text.
        val brightness = BrightnessHelper.getBrightnessInfo(getContext()).percent
        setTextView(
            view.findViewById(R.id.brightness_tv), "${brightness}%",
            textColor, typeface
        )
        setTextView(view.findViewById(R.id.brightness_tip_tv), null, textColor, typeface)
    }

    /**
     * 绑定设备信息
     */
    open fun bindDeviceInfo(view: View) {
        val deviceName = DeviceInfo.brand
        val deviceModel = DeviceInfo.model
        setTextView(view.findViewById(R.id.device_model_tv1), deviceModel, textColor, typeface)
        setTextView(view.findViewById(R.id.device_model_tv2), deviceModel, textColor, typeface)
        setTextView(view.findViewById(R.id.device_name_tv), deviceName, textColor, typeface)
        // A null or empty brand shows the model alone; otherwise brand and model are joined by one
        // space.
        setTextView(
            view.findViewById(R.id.device_name_model_tv),
            if(deviceName.isNullOrEmpty()) deviceModel else "$deviceName $deviceModel",
            textColor,
            typeface
        )
    }
}
