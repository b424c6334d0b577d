/*
 * Turns a JSON dashboard config into a bitmap for a home-screen RemoteViews. The config is parsed,
 * and a view is fetched from ViewCache by layout, size and tag. The view is filled with text
 * colour, typeface and device readings, then with images loaded in the background, and finally
 * with weather data. Control passes through nested callbacks: renderJson → bindConfig → image
 * loader → loadWeather → weather fetch → main thread → icon loader → onFinish. Only that last step
 * captures the view, so every async branch must end by calling onFinish. The open getters let
 * subclasses swap the layout and the sizes.
 */
package com.cf.balalaper.widget.widgets.dashboard

import android.content.Context
import android.text.TextUtils
import android.widget.RemoteViews
import com.cf.balalaper.utils.BatteryUtils
import com.cf.balalaper.utils.BitmapUtils
import com.cf.balalaper.utils.BrightnessHelper
import com.cf.balalaper.utils.DensityUtils2
import com.cf.balalaper.utils.JsonUtils
import com.cf.balalaper.utils.NetworkSpeedMonitor
import com.cf.balalaper.utils.StorageUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.VolumeUtils
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.dashboard.config.DashboardClockConfig
import com.cf.balalaper.widget.widgets.dashboard.view.LargeDashboardView
import com.cf.balalaper.widget.widgets.weather.data.DateIndex
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cmcm.cfwallpaper.R

/**
 * 大型仪表盘
 */
open class LargeDashboardWidget(context: Context, tag: String) : BaseWidget2(context, tag) {

	/**
	 * Layout id is part of the ViewCache key, together with the big size and the widget tag.
	 */
	open fun getLayoutId(): Int = R.layout.cf_wallpaper_dashboard_large
	/**
	 * The big size is used for the cache key, the captured bitmap and the decode targets of the
	 * border and background images.
	 */
	open fun getBigWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
	open fun getBigHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)

	/**
	 * The dial size is the decode target for the dial, hour and minute images; the pointer width
	 * is only passed on to setClockImages.
	 */
	open fun getDialWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_large_dial_width)
	open fun getDialHeight(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_large_dial_height)
	open fun getPointerWidth(): Int = getContext().resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_clock_large_pointer_width)

	/** 画布圆角半径 */
	open fun getRadius(): Int = getContext().resources.getDimensionPixelSize(R.dimen.cf_wallpaper_widget_radius)

	/**
	 * If parsing yields null, nothing is rendered and onComplete is never called.
	 */
	override fun renderJson(jsonString: String, onComplete: (layoutId: Int, delay: Long, remoteViews: RemoteViews?) -> Unit) {
		JsonUtils.parseClass(jsonString, DashboardClockConfig::class.java)?.let { config ->
			val remoteViews = RemoteViews(getContext().packageName, R.layout.cf_wallpaper_common_widget_bitmap_container)
			// The cached view is reused across renders with the same key, so bindConfig must set
			// every property again on each call.
			val dashboardView = ViewCache.getView(getContext(), InflaterKey(getLayoutId(), getBigWidth(), getBigHeight(), getTag())) as LargeDashboardView
			// The capture runs only inside the onFinish callback, after images and weather have
			// been applied or skipped.
			bindConfig(config, dashboardView) {
				val bitmap = BitmapUtils.captureView(getBigWidth(), getBigHeight(), dashboardView, getTag())
				remoteViews.setImageViewBitmap(R.id.iv_widget, bitmap)
				onComplete(R.id.widget_root, 3000, remoteViews)
			}
		}
	}


	/**
	 * Synchronous styling comes first; images and weather follow through callbacks, and each exit
	 * path calls onFinish exactly once.
	 */
	open fun bindConfig(config: DashboardClockConfig, dashboardView: LargeDashboardView, onFinish: () -> Unit) {
		//构建图片列表
		val widgetItems = buildWidgetItems(config, getDialWidth(), getDialHeight(), getBigWidth(), getBigHeight())
		//字体颜色
		dashboardView.setTextColor(config.getFontColorInt())
		dashboardView.refresh()
		//字体
		dashboardView.setTypeface(WidgetTypefaceLoader.loadTypeface(getContext(), config.getFontFamilyPath()))
		//其他动态属性
		applyViewStyles(dashboardView)
		//加载图片
		WidgetImageLoader.loadBitmapsWithCallback(getContext(), widgetItems) { data ->
			if (data.isEmpty()) {
				// An empty result skips the border, background, clock images and weather entirely,
				// so the capture shows only colour, typeface and device readings.
				onFinish.invoke()
				return@loadBitmapsWithCallback
			}
			//边框图
			dashboardView.setBorderImage(data[config.getBorderImage()])
			//背景图
			dashboardView.setBackgroundImage(if (config.getBackgroundColor().isNullOrEmpty()) null else config.getBackgroundColorInt(), data[config.getBackgroundImage()], getRadius(), false)
			//表盘、时针、分针
			dashboardView.setClockImages(data[config.getDialStyleImg()], data[config.getHourStyleImg()], data[config.getMinuteStyleImg()], getDialWidth(), getDialHeight(), getPointerWidth())
			//天气数据
			loadWeather(config, dashboardView, onFinish)
		}
	}

	/** 构造图片参数 */
	private fun buildWidgetItems(config: DashboardClockConfig, dialWidth: Int, dialHeight: Int, bigWidth: Int, bigHeight: Int): MutableList<ImageInfo> {
		// Results come back keyed by path. Null dial, hour or minute paths become empty-string
		// entries, the border is always added, and the background only when it is non-empty. With
		// no background the list holds 4 items.
		return mutableListOf<ImageInfo>().apply {
			add(ImageInfo(config.getDialStyleImg() ?: "", dialWidth, dialHeight))
			add(ImageInfo(config.getHourStyleImg() ?: "", dialWidth, dialHeight))
			add(ImageInfo(config.getMinuteStyleImg() ?: "", dialWidth, dialHeight))
			add(ImageInfo(config.getBorderImage(), bigWidth, bigHeight))
			if (!TextUtils.isEmpty(config.getBackgroundImage())) {
				// The background image gets the canvas radius as well, unlike the other entries.
				add(ImageInfo(config.getBackgroundImage(), bigWidth, bigHeight, getRadius()))
			}
		}
	}

	/** 设置视图样式 */
	private fun applyViewStyles(view: LargeDashboardView) {
		view.setBrightness(BrightnessHelper.getBrightnessInfo(getContext()).percent)
		view.setVolume(VolumeUtils.getVolumeState(getContext()).volumePercent)
		view.setElectricity(BatteryUtils.getBatteryState(getContext()).batteryLevel)
		// Disk remaining is the complement of usage: 35% used is shown as 65.
		view.setDiskRemaining(100 - StorageUtils.getStorageInfo().usagePercent)

		// 初始化网络速度
		NetworkSpeedMonitor.update { view.setInternetSpeed(it.first, it.second) }
	}

	/** 加载天气数据并展示图标与文字 */
	private fun loadWeather(config: DashboardClockConfig, dashboardView: LargeDashboardView, onFinish: () -> Unit) {
		// With no weather data, or no daily entry, the widget is still captured, just without
		// temperature, humidity and icon.
		WeatherDataManager.fetchWeather(config.getCityId()) { apiData ->
			if (apiData == null || apiData.dailyData.isNullOrEmpty()) {
				onFinish.invoke()
				return@fetchWeather
			}
			// The view is only modified inside runOnMainThread.
			ThreadUtils.runOnMainThread {
				// toInt truncates toward zero: 23.8 shows as 23, -2.7 as -2.
				dashboardView.setTemperature(apiData.temp.toInt())
				// Humidity arrives as a fraction and is scaled to percent: 0.63 becomes 63, and
				// 0.629 truncates to 62.
				dashboardView.setHumidity((apiData.humidity * 100).toInt())
				(apiData.dailyData[DateIndex.TODAY.ordinal]).let { weatherDaily ->
					val iconPath = IconResolver.resolveIcon(config.getWeatherIcons(), weatherDaily.daySkyCon)
					// The weather icon is decoded as a 20dp square.
					val iconSize = DensityUtils2.dpToPx(20f)
					WidgetImageLoader.loadBitmapsWithCallback(getContext(), mutableListOf(ImageInfo(iconPath, iconSize, iconSize))) { map ->
						dashboardView.setTemperatureIcon(map[iconPath])
						// onFinish runs even when the icon path is missing from the map, in which
						// case the icon is set to null.
						onFinish.invoke()
					}
				}
			}
		}
	}
}
