package com.cf.balalaper.widget.widgets.power

import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cf.balalaper.widget.widgets.performance2.PerformanceType1Widget
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs
import android.content.Context
import android.net.wifi.WifiManager
import com.cf.balalaper.widget.widgets.dashboard.StatusDashboardWidget
import com.cf.balalaper.widget.widgets.panel.BatteryPanel13Widget
import com.cf.balalaper.widget.widgets.weather.WeatherWidget6
import com.cf.balalaper.utils.DateUtils
import java.util.Calendar
import com.cf.testing.DartSide
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

@RunWith(RobolectricTestRunner::class)
class InfoWidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()

    // The view a widget draws into, as ViewCache keeps it.
    private fun drawnView(key: InflaterKey) = ViewCache.getView(context, key)

    // The widget the app builds for a size and type key (WidgetFactory picks the registry by size).
    private fun widget(type: WidgetType, key: String, id: String) = WidgetFactory.getWidget(context, type, key, id)!!

    // The weather server (POST /weather/v2/get with the city id) and the CDN config, on this machine.
    private fun weatherServer(cityId: String, data: String) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/weather/v2/get" -> MockResponse().setBody(
                    if (request.body.readUtf8().contains(cityId)) """{"ret":0,"errmsg":"","data":$data}""" else """{"ret":1,"errmsg":"city"}""")
                else -> MockResponse().setBody("""{"frequency":3600000}""")
            }
        }
        start()
        System.setProperty("weather.host", url("").toString().trimEnd('/'))
        System.setProperty("weather.cdn", url("").toString().trimEnd('/'))
    }

    private fun render(widget: BaseWidget2, type: WidgetType, json: String): RemoteViews? {
        DeviceUtils.setContext(context)
        var views: RemoteViews? = null
        widget.renderData(WidgetRenderData(json, true, 5, type)) { id, _, v ->
            assertEquals(R.id.widget_root, id); views = v
        }
        DartSide.waitFor { views != null }
        assertNotNull(views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable)
        return views
    }

    @Test
    fun weatherWidgetShowsTheServersWeatherForItsCity() {
        weatherServer("101010100", """{"temp":23.7,"aqi":30,"pubdate":"2026-12-14 08:00:00",
            "humi":0.5,"daily":[{"tempmax":28.0,"tempmin":18.0,"day_skycon":"多云"}],"wd":"N","wp":1}""").use {
            val widget = widget(WidgetType.LITTE, "weather14", "21") as WeatherWidget6
            val drawn = drawnView(InflaterKey(R.layout.cf_wallpaper_weather_small_type14, widget.widgetHeight, widget.widgetHeightAlt))
            render(widget, WidgetType.LITTE, """{"cityId":"101010100","district":"东城","textColor":"#FF202020"}""")
            assertEquals("23°", drawn.findViewById<TextView>(R.id.tv_temp).text.toString())
            assertEquals("多云", drawn.findViewById<TextView>(R.id.tv_weather).text.toString())
            assertEquals("28°/18°", drawn.findViewById<TextView>(R.id.tv_temp_range).text.toString())
            assertEquals("东城", drawn.findViewById<TextView>(R.id.tv_location).text.toString())
        }
    }

    @Test
    fun largeWeatherWidgetDrawsItsFiveDayForecastOnce() {
        val days = listOf("晴", "多云", "阴", "小雨", "晴").joinToString(",") { """{"tempmax":20.0,"tempmin":10.0,"day_skycon":"$it"}""" }
        weatherServer("101020100", """{"temp":15.2,"aqi":80,"humi":0.6,"daily":[$days]}""").use {
            DeviceUtils.setContext(context)
            val shown = mutableListOf<RemoteViews?>()
            // Six icon loads (today and five days): the bitmap is captured once they are all in.
            widget(WidgetType.LARGE, "weather", "22").renderData(
                WidgetRenderData("""{"cityId":"101020100","district":"浦东"}""", true, 22, WidgetType.LARGE)) { _, _, v -> shown += v }
            DartSide.waitFor { shown.isNotEmpty() }
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(1, shown.size)
            assertNotNull(shown[0]!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable)
        }
    }

    @Test
    fun largeDashboardGaugesShowBatteryAndTheServersWeather() {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 80).putExtra(BatteryManager.EXTRA_SCALE, 100))
        weatherServer("101030100", """{"temp":-3.5,"aqi":20,"humi":0.42,"daily":[{"tempmax":2.0,"tempmin":-6.0,"day_skycon":"小雪"}]}""").use {
            val size = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width) to
                context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
            val drawn = drawnView(InflaterKey(R.layout.cf_wallpaper_dashboard_large, size.first, size.second, "large_dashboard2_23"))
            // The dial art, in the widget folder where the app keeps downloaded widget images.
            java.io.File(context.filesDir, "balala/widget/dial.png").apply { parentFile!!.mkdirs() }.outputStream().use {
                android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
            }
            render(widget(WidgetType.LARGE, "dashboard2", "23"), WidgetType.LARGE, """{"cityId":"101030100","textColor":"#FF202020","dialStyleImg":"dial.png"}""")
            assertEquals("80%", drawn.findViewById<TextView>(R.id.electricity_tv).text.toString())
            assertEquals("-3°C", drawn.findViewById<TextView>(R.id.temperature_tv).text.toString())
            assertEquals("42%", drawn.findViewById<TextView>(R.id.humidity_tv).text.toString())
        }
    }

    @Test
    fun mediumPanelsAndDashboardNineAreDrawnAsWideAsTheirCell() {
        weatherServer("101050100", """{"temp":20.0,"aqi":30,"humi":0.5,"daily":[{"tempmax":25.0,"tempmin":15.0,"day_skycon":"晴"}]}""").use {
            val cell = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width) to
                context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
            listOf("panel1", "panel12", "panel22", "dashboard9").forEachIndexed { i, key ->
                val views = render(widget(WidgetType.MEDIUM, key, "${30 + i}"), WidgetType.MEDIUM, """{"cityId":"101050100","textColor":"#FF202020"}""")
                val bitmap = (views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable as BitmapDrawable).bitmap
                assertEquals(key, cell, bitmap.width to bitmap.height)
            }
        }
    }

    @Test
    fun dashboardTenIsDrawnAtItsCellWithItsBackgroundDecodedAtTheCell() {
        val medium = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width) to
            context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        val large = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width) to
            context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
        // A background as wide as the medium cell, in the widget folder where the app keeps downloaded widget images.
        java.io.File(context.filesDir, "balala/widget/wide.png").apply { parentFile!!.mkdirs() }.outputStream().use {
            android.graphics.Bitmap.createBitmap(medium.first, medium.second, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        val drawn = drawnView(InflaterKey(R.layout.cf_wallpaper_dashboard_medium_type10, medium.first, medium.second))
        listOf(WidgetType.MEDIUM to medium, WidgetType.LARGE to large).forEachIndexed { i, (type, cell) ->
            val views = render(widget(type, "dashboard10", "${50 + i}"), type, """{"textColor":"#FF202020","backgroundImage":"wide.png"}""")
            if (type == WidgetType.MEDIUM) {
                val background = (drawn.findViewById<ImageView>(R.id.iv_background).drawable as BitmapDrawable).bitmap
                assertEquals("background", medium, background.width to background.height)
            }
            val bitmap = (views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable as BitmapDrawable).bitmap
            assertEquals("$type", cell, bitmap.width to bitmap.height)
        }
    }

    @Test
    fun robotClockDashboardsAreDrawnAtTheirCell() {
        weatherServer("101100100", """{"temp":20.0,"aqi":30,"humi":0.5,"daily":[{"tempmax":25.0,"tempmin":15.0,"day_skycon":"晴"}]}""").use {
            val medium = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width) to
                context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
            val large = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width) to
                context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
            listOf(Triple(WidgetType.MEDIUM, "dashboard1", medium), Triple(WidgetType.MEDIUM, "dashboard5", medium),
                Triple(WidgetType.LARGE, "dashboard1", large)).forEachIndexed { i, (type, key, cell) ->
                val views = render(widget(type, key, "${52 + i}"), type, """{"cityId":"101100100","textColor":"#FF202020"}""")
                val bitmap = (views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable as BitmapDrawable).bitmap
                assertEquals("$type $key", cell, bitmap.width to bitmap.height)
            }
        }
    }

    @Test
    fun memorialPanelCountsTheDaysToTheNextAnniversary() {
        // A day repeating every year, set four years before its next date (a leap day too): it comes round again in 10 days.
        val next = Calendar.getInstance().apply { add(Calendar.DATE, 10); add(Calendar.HOUR_OF_DAY, 2) }
        val target = (next.clone() as Calendar).apply { add(Calendar.YEAR, -4) }.timeInMillis
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        val drawn = drawnView(InflaterKey(R.layout.cf_wallpaper_panel9_middle_layout, w, h))
        render(widget(WidgetType.MEDIUM, "panel9", "24"), WidgetType.MEDIUM,
            """{"textColor":"#FF202020","titleDesc":"生日","targetTimeStamp":$target,"repeatType":"every_year"}""")
        assertEquals("生日", drawn.findViewById<TextView>(R.id.tv_memorial_des).text.toString())
        assertEquals("10", drawn.findViewById<TextView>(R.id.tv_memorial_diff).text.toString())
        assertEquals(DateUtils.getTime(next.timeInMillis, "yyyy/MM/dd"), drawn.findViewById<TextView>(R.id.tv_memorial_date).text.toString())
    }

    @Test
    fun twoMiddlePanelFiveWidgetsEachDrawIntoTheirOwnView() {
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        val red = drawnView(InflaterKey(R.layout.cf_wallpaper_panel5_middle_layout, w, h, "medium_panel5_42"))
        val blue = drawnView(InflaterKey(R.layout.cf_wallpaper_panel5_middle_layout, w, h, "medium_panel5_43"))
        render(widget(WidgetType.MEDIUM, "panel5", "42"), WidgetType.MEDIUM, """{"textColor":"#FFFF0000"}""")
        render(widget(WidgetType.MEDIUM, "panel5", "43"), WidgetType.MEDIUM, """{"textColor":"#FF0000FF"}""")
        assertEquals(0xFFFF0000.toInt(), red.findViewById<TextView>(R.id.timer_tv).currentTextColor)
        assertEquals(0xFF0000FF.toInt(), blue.findViewById<TextView>(R.id.timer_tv).currentTextColor)
    }

    @Test
    fun statusDashboardShowsBatteryAndStorage() {
        shadowOf(context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_194_304, 1_048_576, 1_048_576)
        val widget = widget(WidgetType.LITTE, "dashboard4", "25") as StatusDashboardWidget
        val drawn = drawnView(InflaterKey(widget.getLayoutId(), widget.getWidgetSize(), widget.getWidgetHeight()))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020","backgroundColor":"#FFFFFFFF"}""")
        assertEquals("64%", drawn.findViewById<TextView>(R.id.tv_power).text.toString())
        assertEquals("75%", drawn.findViewById<TextView>(R.id.tv_storage).text.toString())
    }

    @Test
    fun batteryPanelShowsBatteryLevelAndWifiState() {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100))
        (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
        val widget = widget(WidgetType.LITTE, "panel13", "26") as BatteryPanel13Widget
        val drawn = drawnView(InflaterKey(widget.getLayoutId(), widget.getWidgetHeight(), widget.getWidgetWidth()))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020","backgroundColor":"#FFFFFFFF"}""")
        assertEquals("30%", drawn.findViewById<TextView>(R.id.battery_tv).text.toString())
        assertEquals(R.drawable.ic_common_wifi_on, shadowOf(drawn.findViewById<ImageView>(R.id.wifi_iv).drawable).createdFromResId)
        assertEquals(R.drawable.ic_common_bluetooth_off, shadowOf(drawn.findViewById<ImageView>(R.id.bluetooth_iv).drawable).createdFromResId)
    }

    @Test
    fun powerWidgetShowsTheBatteryLevel() {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        val tag = "small_power1_27"
        val widget = widget(WidgetType.LITTE, "power1", "27") as PowerSmallWidget
        val drawn = drawnView(InflaterKey(R.layout.power_small_type1, widget.getWidth(), widget.getHeight(), tag))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020"}""")
        assertEquals("90%", drawn.findViewById<TextView>(R.id.tv_power).text.toString())
    }

    @Test
    fun performanceWidgetShowsStorageNumbers() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 4096-byte blocks: 16 GB in all, 4 GB available
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_194_304, 1_048_576, 1_048_576)
        val widget = widget(WidgetType.LITTE, "performance1", "28") as PerformanceType1Widget
        val size = widget.getHeight()
        val drawn = drawnView(InflaterKey(R.layout.cf_wallpaper_small_performance_type1_widget_layout, size, size))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020"}""")
        assertEquals("4.0GB", drawn.findViewById<TextView>(R.id.tv_remaining).text.toString())
        assertEquals("16GB", drawn.findViewById<TextView>(R.id.tv_all).text.toString())
        assertEquals("75%", drawn.findViewById<TextView>(R.id.tv_cur_progress).text.toString())
    }

    @Test
    fun systemStatusPanelIsDrawnWhenTheServerHasNoWeatherForItsCity() {
        weatherServer("101070100", """{"temp":20.0,"aqi":30,"humi":0.5,"daily":[{"day_skycon":"晴"}]}""").use {
            render(widget(WidgetType.MEDIUM, "panel24", "40"), WidgetType.MEDIUM, """{"cityId":"101079999","textColor":"#FF202020"}""")
        }
    }

    @Test
    fun middleWeatherWidgetIsDrawnWhenTheForecastHasNoDays() {
        weatherServer("101080100", """{"temp":20.0,"aqi":30,"humi":0.5,"daily":[]}""").use {
            render(widget(WidgetType.MEDIUM, "weather10", "41"), WidgetType.MEDIUM, """{"cityId":"101080100","textColor":"#FF202020"}""")
        }
    }
}
