package com.cf.balalaper.widget.widgets.power

import android.content.Intent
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
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

@RunWith(RobolectricTestRunner::class)
class InfoWidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun render(widget: BaseWidget2, type: WidgetType, json: String): RemoteViews? {
        DeviceUtils.setContext(context)
        var views: RemoteViews? = null
        widget.renderData(WidgetRenderData(json, true, 5, type)) { id, _, v ->
            assertEquals(R.id.widget_root, id); views = v
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable)
        return views
    }

    @Test
    fun weatherWidgetShowsTheServersWeatherForItsCity() {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = when (request.path) {
                "/weather/v2/get" -> MockResponse().setBody(
                    if (request.body.readUtf8().contains("101010100")) """{"ret":0,"errmsg":"","data":{"temp":23.7,"aqi":30,"pubdate":"2026-12-14 08:00:00",
                        "humi":0.5,"daily":[{"tempmax":28.0,"tempmin":18.0,"day_skycon":"多云"}],"wd":"N","wp":1}}""" else """{"ret":1,"errmsg":"city"}""")
                else -> MockResponse().setBody("""{"frequency":3600000}""")
            }
        }
        server.start()
        System.setProperty("weather.host", server.url("").toString().trimEnd('/'))
        System.setProperty("weather.cdn", server.url("").toString().trimEnd('/'))
        try {
            val widget = WeatherWidget6(context, "weather14")
            val drawn = ViewCache.getView(context, InflaterKey(R.layout.cf_wallpaper_weather_small_type14, widget.widgetHeight, widget.widgetHeightAlt))
            DeviceUtils.setContext(context)
            var views: RemoteViews? = null
            widget.renderJson("""{"cityId":"101010100","district":"东城","textColor":"#FF202020"}""") { _, _, v -> views = v }
            val end = System.currentTimeMillis() + 10_000
            while (views == null && System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(20) }
            assertNotNull(views)
            assertEquals("23°", drawn.findViewById<TextView>(R.id.tv_temp).text.toString())
            assertEquals("多云", drawn.findViewById<TextView>(R.id.tv_weather).text.toString())
            assertEquals("28°/18°", drawn.findViewById<TextView>(R.id.tv_temp_range).text.toString())
            assertEquals("东城", drawn.findViewById<TextView>(R.id.tv_location).text.toString())
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun statusDashboardShowsBatteryAndStorage() {
        shadowOf(context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 64)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_194_304, 1_048_576, 1_048_576)
        val widget = StatusDashboardWidget(context, "dashboard1")
        val drawn = ViewCache.getView(context, InflaterKey(widget.getLayoutId(), widget.getWidgetHeight(), widget.getWidgetSize()))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020","backgroundColor":"#FFFFFFFF"}""")
        assertEquals("64%", drawn.findViewById<TextView>(R.id.tv_power).text.toString())
        assertEquals("25%", drawn.findViewById<TextView>(R.id.tv_storage).text.toString())
    }

    @Test
    fun batteryPanelShowsBatteryLevelAndWifiState() {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 30).putExtra(BatteryManager.EXTRA_SCALE, 100))
        (context.getSystemService(Context.WIFI_SERVICE) as WifiManager).isWifiEnabled = true
        val widget = BatteryPanel13Widget(context, "panel13")
        val drawn = ViewCache.getView(context, InflaterKey(widget.getLayoutId(), widget.getWidgetHeight(), widget.getWidgetWidth()))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020","backgroundColor":"#FFFFFFFF"}""")
        assertEquals("30%", drawn.findViewById<TextView>(R.id.battery_tv).text.toString())
        assertEquals(R.drawable.ic_common_wifi_on, shadowOf(drawn.findViewById<ImageView>(R.id.wifi_iv).drawable).createdFromResId)
        assertEquals(R.drawable.ic_common_bluetooth_off, shadowOf(drawn.findViewById<ImageView>(R.id.bluetooth_iv).drawable).createdFromResId)
    }

    @Test
    fun powerWidgetShowsTheBatteryLevel() {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        val tag = "small_power1_5"
        val widget = PowerSmallWidget(context, tag)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.power_small_type1, widget.getWidth2(), widget.getHeight2(), tag))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020"}""")
        assertEquals("90%", drawn.findViewById<TextView>(R.id.tv_power).text.toString())
    }

    @Test
    fun performanceWidgetShowsStorageNumbers() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 4096-byte blocks: 16 GB in all, 4 GB available
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_194_304, 1_048_576, 1_048_576)
        val widget = PerformanceType1Widget(context, "small_performance1_5")
        val size = widget.getHeight()
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.cf_wallpaper_small_performance_type1_widget_layout, size, size))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020"}""")
        assertEquals("4.0GB", drawn.findViewById<TextView>(R.id.tv_remaining).text.toString())
        assertEquals("16GB", drawn.findViewById<TextView>(R.id.tv_all).text.toString())
        assertEquals("25%", drawn.findViewById<TextView>(R.id.tv_cur_progress).text.toString())
    }
}
