/*
 * Drives a home-screen widget that shows a dress-up figure next to the time, date, step total,
 * day, month and year percentages and today's weather. The figure's clothes, avatar, pants and
 * shoe each cycle through three drawables. onConfigReady fetches weather for config.cityId and
 * fills the weather views before calling onDone, and renderRemoteLayers hands off to
 * updateRemoteViews. Each render refreshes the texts and binds tap PendingIntents to
 * PaperWidgetService. Only the first render of an instance sets the four part images and
 * subscribes to LiveEventBus. The observers then change the indexes in the captured config and
 * push the changed views through AppWidgetManager.
 */
package com.cf.balalaper.widget.widgets.superwidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.provider.Settings
import android.widget.RemoteViews
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.DensityUtils
import com.cf.balalaper.widget.PaperWidgetService
import com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider
import com.cf.balalaper.widget.loader.ImageInfo
import com.cf.balalaper.widget.loader.WidgetImageLoader
import com.cf.balalaper.widget.widgets.RemoteViewsWidget
import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.stepcount.StepCountManager
import com.cf.balalaper.widget.widgets.superwidget.data.ChangeSkinConfig
import com.cf.balalaper.widget.widgets.weather.data.IconResolver
import com.cf.balalaper.widget.widgets.weather.data.WeatherData
import com.cf.balalaper.widget.widgets.weather.data.WeatherDataManager
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R
import com.jeremyliao.liveeventbus.LiveEventBus
import java.util.concurrent.TimeUnit

class ChangeSkinWidget(context: Context, tag: String) : RemoteViewsWidget<ChangeSkinConfig>(context, tag) {

    companion object {

    }

    // 配置
    fun getConfig(jsonString: String): WidgetStyleConfig = parseConfig(jsonString)

    /**
     * The config's clothesIndex, avatarIndex, pantsIndex and shoeIndex index these lists directly,
     * so each must stay within 0 to 2 or resolveSkinDrawable throws IndexOutOfBoundsException.
     */
    private val clothesIds = listOf(R.drawable.change_skin_clothes0, R.drawable.change_skin_clothes1, R.drawable.change_skin_clothes2)
    private val avatarIds = listOf(R.drawable.change_skin_avatar0, R.drawable.change_skin_avatar1, R.drawable.change_skin_avatar2)
    private val pantsIds = listOf(R.drawable.change_skin_pants0, R.drawable.change_skin_pants1, R.drawable.change_skin_pants2)
    private val shoeIds = listOf(R.drawable.change_skin_shop0, R.drawable.change_skin_shop1, R.drawable.change_skin_shop2)

    override fun getLayoutId(): Int = R.layout.cf_wallpaper_change_skin_super46_type

    /**
     * TimeUnit turns 2 minutes into 120000 ms.
     */
    override fun getRefreshInterval(): Long = TimeUnit.MINUTES.toMillis(2)

    override fun isRefreshable(): Boolean = true

    override fun onPrepare() {
        // Starts the step-counting service so StepCountManager can report the total written to
        // tv_step.
        StepCountManager.instance.startMainService()
    }

    override fun onConfigReady(config: ChangeSkinConfig, onDone: () -> Unit) {
        // onDone is passed down the weather path, so it runs only after the weather views, and the
        // icon when there is one, are filled.
        loadWeatherData(config, onDone)
    }

    override fun buildImageRequests(config: ChangeSkinConfig): MutableList<ImageInfo> {
        return createImageRequests(config)
    }

    override fun renderRemoteLayers(
        config: ChangeSkinConfig,
        remoteViews: RemoteViews,
        data: Map<String, Bitmap>
    ) {
        updateRemoteViews(config, remoteViews, data)
    }

    fun loadWeatherData(config: ChangeSkinConfig, onDone: () -> Unit) {
        // 获取天气数据
        WeatherDataManager.fetchWeather(config.cityId) { weatherInfo ->
            updateWeatherViews(getRemoteViews(), config, weatherInfo) {
                onDone()
            }
        }
    }

    /**
     * Used by the observers to push changed views to a single widget id.
     */
    private val appWidgetManager: AppWidgetManager = AppWidgetManager.getInstance(context)
    private val componentName = ComponentName(context, PaperAppSuperWidget46Provider::class.java)
    /**
     * Set after the first updateRemoteViews so that observers are registered once per instance.
     * Stacked observeForever subscriptions would each advance a part on the same tap.
     */
    private var initialized = false

    fun createImageRequests(config: ChangeSkinConfig): MutableList<ImageInfo> {
        // No bitmaps are requested up front; the weather icon is loaded on its own in
        // updateWeatherViews.
        return mutableListOf<ImageInfo>()
    }

    /**
     * 解析配置
     */
    override fun parseConfig(jsonString: String): ChangeSkinConfig {
        // The double bang turns a null result from JsonUtils.fromJson into a NullPointerException
        // rather than a null config.
        return JsonUtils.fromJson(jsonString, ChangeSkinConfig::class.java)!!
    }

    /**
     * 更新视图
     */
    fun updateRemoteViews(
        config: ChangeSkinConfig,
        remoteViews: RemoteViews,
        data: Map<String, Bitmap?>
    ) {
        // 初始化时间和统计信息
        updateTimeAndStats()
        // 绑定按钮点击事件
        bindClickIntents()

        // Later renders stop here, so the skin images come from the stored indexes only on the
        // first render; after that only the observers change them.
        if (initialized) {
            return
        }
        // 初始化所有皮肤资源
        updateSkinView(R.id.clothes, resolveSkinDrawable(config, "action_change_skin_clothes"))
        updateSkinView(R.id.avatar, resolveSkinDrawable(config, "action_change_skin_avatar"))
        updateSkinView(R.id.pants, resolveSkinDrawable(config, "action_change_skin_pants"))
        updateSkinView(R.id.shoe, resolveSkinDrawable(config, "action_change_skin_shoe"))
        // 监听点击事件
        observeSkinChanges(config)

        initialized = true
    }

    // 点击切换皮肤
    private fun observeSkinChanges(config: ChangeSkinConfig) {

        // 服装
        // Every instance observes the same events; the value is the tapped widget's id, so only
        // that widget advances its part.
        LiveEventBus.get("action_change_skin_clothes", Int::class.javaObjectType)
            .observeForever { widgetId ->
                if (widgetId != getWidgetId()) return@observeForever
                // Cycles 0, 1, 2, 0: from index 2 the increment gives 3, which is not below the
                // list size 3, so it resets to 0.
                config.clothesIndex++
                if(config.clothesIndex >= clothesIds.size) {
                    config.clothesIndex = 0
                }
                updateSkinView(R.id.clothes, resolveSkinDrawable(config, "action_change_skin_clothes"))
                // Refreshing the texts here lets the pushed views carry the current time and steps
                // along with the new part.
                updateTimeAndStats()
                // Updating by widget id pushes these views to this widget only, not to every
                // instance of this provider.
                appWidgetManager.updateAppWidget(getWidgetId(), getRemoteViews())
            }

        // 头像
        LiveEventBus.get("action_change_skin_avatar", Int::class.javaObjectType)
            .observeForever { widgetId ->
                if (widgetId != getWidgetId()) return@observeForever
                // Wraps the same way as clothes, bounded by avatarIds.size.
                config.avatarIndex++
                if(config.avatarIndex >= avatarIds.size) {
                    config.avatarIndex = 0
                }
                updateSkinView(R.id.avatar, resolveSkinDrawable(config, "action_change_skin_avatar"))
                updateTimeAndStats()
                appWidgetManager.updateAppWidget(getWidgetId(), getRemoteViews())
            }

        // 裤子
        LiveEventBus.get("action_change_skin_pants", Int::class.javaObjectType)
            .observeForever { widgetId ->
                if (widgetId != getWidgetId()) return@observeForever
                config.pantsIndex++
                if(config.pantsIndex >= pantsIds.size) {
                    config.pantsIndex = 0
                }
                updateSkinView(R.id.pants, resolveSkinDrawable(config, "action_change_skin_pants"))
                updateTimeAndStats()
                appWidgetManager.updateAppWidget(getWidgetId(), getRemoteViews())
            }

        // 鞋子
        LiveEventBus.get("action_change_skin_shoe", Int::class.javaObjectType)
            .observeForever { widgetId ->
                if (widgetId != getWidgetId()) return@observeForever
                config.shoeIndex++
                if(config.shoeIndex >= shoeIds.size) {
                    config.shoeIndex = 0
                }
                updateSkinView(R.id.shoe, resolveSkinDrawable(config, "action_change_skin_shoe"))
                updateTimeAndStats()
                appWidgetManager.updateAppWidget(getWidgetId(), getRemoteViews())
            }
    }

    private fun updateTimeAndStats() {
        // 步数统计
        setRemoteTextView(getRemoteViews(), R.id.tv_step, "${StepCountManager.instance.getTotalSteps()}${getStringResource(R.string.step_unit)}", getFontColor())

        // 更新时间
        val timeFormat = if (DateUtils.is12HourFormat()) "hh:mm" else "HH:mm"
        // Puts hours and minutes on two lines, so "09:41" becomes "09\n41".
        val currentTime = DateUtils.getStringNow(timeFormat).replace(":", "\n")
        setRemoteTextView(getRemoteViews(), R.id.tv_time, currentTime, getFontColor())

        // 更新日期
        val currentDate = DateUtils.getStringNow("MM/dd  EEEE")
        setRemoteTextView(getRemoteViews(),R.id.tv_date, currentDate, getFontColor())

        // 更新进度
        val dayProgress = DateUtils.getDayRemainingPercent().toInt()
        // These three percentage texts get no font color argument, unlike the other texts. toInt
        // drops any fraction, so 37.9 shows as 37%.
        setRemoteTextView(getRemoteViews(),R.id.tv_day, "$dayProgress%")
        val monthProgress = DateUtils.getMonthProgress().toInt()
        setRemoteTextView(getRemoteViews(),R.id.tv_month, "$monthProgress%")
        val yearProgress = DateUtils.getYearProgress().toInt()
        setRemoteTextView(getRemoteViews(),R.id.tv_year, "$yearProgress%")


    }

    private fun updateSkinView(viewId: Int, drawableId: Int) {
        setRemoteImageResource(getRemoteViews(),viewId, drawableId)
    }

    /**
     * Returns the matching list entry at the config's current index. The keys are the same strings
     * used as LiveEventBus channels and intent actions, and any other string yields 0.
     */
    private fun resolveSkinDrawable(skin: ChangeSkinConfig, action: String): Int = when (action) {
        "action_change_skin_clothes" -> clothesIds[skin.clothesIndex]
        "action_change_skin_shoe" -> shoeIds[skin.shoeIndex]
        "action_change_skin_pants" -> pantsIds[skin.pantsIndex]
        "action_change_skin_avatar" -> avatarIds[skin.avatarIndex]
        else -> 0
    }

    /**
     * 更新天气视图
     */
    private fun updateWeatherViews(
        views: RemoteViews?,
        config: ChangeSkinConfig,
        weatherInfo: WeatherData?,
        onDone: () -> Unit
    ) {
        // onDone still runs without weather data, or without a daily entry, so the refresh can
        // finish.
        if (weatherInfo == null || weatherInfo.dailyData.isNullOrEmpty()) {
            onDone()
            return
        }

        // 更新温度
        setRemoteTextView(views,R.id.tv_temperature, weatherInfo.temp.toInt().toString(), getFontColor())
        // dailyData is known to be non-empty here, so index 0 exists.
        val todayWeather = weatherInfo.dailyData[0]
        if (todayWeather != null) {
            // toInt truncates, so a tempMin of 12.6 and a tempMax of 20.2 give a text ending in
            // "12/20℃".
            setRemoteTextView(views,R.id.tv_location, "${config.district} ${todayWeather.tempMin.toInt()}/${todayWeather.tempMax.toInt()}℃", getFontColor())
        }

        // 加载天气图标
        val todayWeatherUrl = IconResolver.resolveIcon(config.weatherIcons, todayWeather.daySkyCon)
        // 20 dp converted to pixels for both sides of the requested icon size.
        val iconWidth = DensityUtils.dpToPx(getContext(), 20f)
        val iconHeight = DensityUtils.dpToPx(getContext(), 20f)

       val images = mutableListOf(
            ImageInfo(
                path = todayWeatherUrl,
                width = iconWidth,
                height = iconHeight
            )
        )

        WidgetImageLoader.loadBitmapsWithCallback(getContext(), images) { bitmaps ->
            setRemoteImageBitmap(views, R.id.iv_weather_icon, bitmaps[todayWeatherUrl])
            onDone()
        }

    }

    // 点击事件
    private fun bindClickIntents() {
        // 0 is AppWidgetManager.INVALID_APPWIDGET_ID. Without a real id no taps are bound, since
        // both the request codes and the observers' id filter depend on it.
        if (getWidgetId() == 0) return
         //服装
        val clothesIntent = createServiceIntent(getContext(),getWidgetId(), "action_change_skin_clothes",0)
        // Tapping iv_clothes starts PaperWidgetService with this action and the widget id, the
        // same pair the clothes observer checks.
        if (clothesIntent != null) getRemoteViews()?.setOnClickPendingIntent(R.id.iv_clothes, clothesIntent)
        // 头像
        val avatarIntent = createServiceIntent(getContext(),getWidgetId(), "action_change_skin_avatar",1)
        if (avatarIntent != null) getRemoteViews()?.setOnClickPendingIntent(R.id.iv_avatar, avatarIntent)
       // 裤子
        val pantsIntent = createServiceIntent(getContext(),getWidgetId(), "action_change_skin_pants",2)
        if (pantsIntent != null) getRemoteViews()?.setOnClickPendingIntent(R.id.iv_pants, pantsIntent)
       // 鞋子
        val shoeIntent = createServiceIntent(getContext(),getWidgetId(), "action_change_skin_shoe",3)
        if (shoeIntent != null) getRemoteViews()?.setOnClickPendingIntent(R.id.iv_shoe, shoeIntent)
         // 鞋子额外
        val extraShoeIntent = createServiceIntent(getContext(),getWidgetId(), "action_change_skin_shoe",3)
        if (extraShoeIntent != null) getRemoteViews()?.setOnClickPendingIntent(R.id.iv_shoe, extraShoeIntent)

        // 时间点击
        val stepBoxIntent = createActivityIntent(getContext(), getWidgetId(), Settings.ACTION_DATE_SETTINGS, 4, null)
        if(stepBoxIntent != null) getRemoteViews()?.setOnClickPendingIntent(R.id.tv_time, stepBoxIntent)
    }

    private fun createServiceIntent(context: Context, appWidgetId: Int?, action: String, index: Int): PendingIntent? {
        // A null id yields no PendingIntent, and callers then skip binding that view.
        if (appWidgetId == null) {
            return null
        }
        val serviceIntent = Intent(context, PaperWidgetService::class.java).apply {
            this.action = action
            putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
        }

        // Intents that differ only in extras match, so the request code keeps each widget's
        // PendingIntent apart. Widget 5 with index 2 gives 5 * 256 + 2 = 1282; indexes from 0 to
        // 255 stay unique per widget.
        // With FLAG_UPDATE_CURRENT a repeated code reuses the existing PendingIntent and replaces
        // its extras.
        return PendingIntent.getService(
            context, (appWidgetId shl 8) + index, serviceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * Builds an implicit intent from the action and an optional data URI, using the same
     * request-code scheme as createServiceIntent.
     */
    private fun createActivityIntent(context: Context, appWidgetId: Int?, action: String, index: Int, data: Uri?): PendingIntent? {
        if (appWidgetId == null) {
            return null
        }
        val serviceIntent = Intent().apply {
            this.action = action
            this.data = data
        }

        return PendingIntent.getActivity(
            context, (appWidgetId shl 8) + index, serviceIntent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

}
