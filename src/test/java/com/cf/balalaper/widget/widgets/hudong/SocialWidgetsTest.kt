package com.cf.balalaper.widget.widgets.hudong

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.PaperWidgetService
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cf.balalaper.widget.widgets.shortcut.applet.AppletProxyActivity
import com.cf.balalaper.widget.widgets.superwidget.ChangeSkinWidget
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SocialWidgetsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val server = MockWebServer()

    @Before
    fun setUp() {
        DeviceUtils.setContext(context) // as MainApplication.attachBaseContext does
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                if (request.path == "/interactive/get") MockResponse().setBody(interactiveAnswer) else MockResponse().setResponseCode(404)
        }
        server.start()
        System.setProperty("wp.api.host", server.url("").toString().trimEnd('/'))
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("wp.api.host")
        System.clearProperty("weather.host")
        System.clearProperty("weather.cdn")
    }

    // The interactive server's answer to /interactive/get: TA's items (and mine, if given), each content a JSON object.
    private var interactiveAnswer = ""
    private fun serveTaContent(content: String, myContent: String? = null) {
        fun item(c: String) = """{"type":0,"content":${org.json.JSONObject.quote(c)},"send_timestamp":1}"""
        interactiveAnswer = """{"resp_common":{"ret":0},"data":{"server_timestamp":1,"my_list":[${myContent?.let(::item) ?: ""}],"your_list":[${item(content)}]}}"""
    }

    // Renders a registry widget as the provider does and returns the view it drew into.
    private fun render(type: WidgetType, viewType: String, layout: Int, json: String): View {
        val size = if (type == WidgetType.MEDIUM) "medium" else "small"
        val tag = "${size}_${viewType}_3"
        val w = context.resources.getDimensionPixelOffset(if (type == WidgetType.MEDIUM) R.dimen.cf_wallpaper_common_middle_widget_width else R.dimen.cf_wallpaper_common_little_widget_width)
        val h = context.resources.getDimensionPixelOffset(if (type == WidgetType.MEDIUM) R.dimen.cf_wallpaper_common_middle_widget_height else R.dimen.cf_wallpaper_common_little_widget_height)
        val drawn = ViewCache.getView(context, InflaterKey(layout, w, h, tag))
        var views: RemoteViews? = null
        WidgetFactory.getWidget(context, type, viewType, "3")!!.renderData(WidgetRenderData(json, true, 3, type)) { _, _, v -> views = v }
        DartSide.waitFor { views != null }
        assertTrue(views != null)
        return drawn
    }

    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    @Test
    fun messageBoardShowsTheMessageTaLeft() {
        serveTaContent("""{"msg_txt":"See you tonight","emoji_url":""}""")
        val drawn = render(WidgetType.MEDIUM, "interfaction_msg_board", R.layout.cf_wallpaper_hd_msg_board_medium, "{}")
        assertEquals("See you tonight", text(drawn, R.id.hu_msg_board_text))
        val request = server.takeRequest(20, TimeUnit.SECONDS)!!
        assertEquals("/interactive/get", request.path)
        assertTrue(request.body.readUtf8().contains("\"types\":[4]"))
    }

    @Test
    fun inMindShowsHowOftenIMissedTa() {
        serveTaContent("""{"missingCnt":7}""", myContent = """{"missingCnt":3}""")
        val drawn = render(WidgetType.LITTE, "interfaction_in_mind", R.layout.cf_wallpaper_hd_inmind_small, """{"userInfo":{"taName":"Bo"}}""")
        assertEquals(context.getString(R.string.hd_inmind_name, "Bo"), text(drawn, R.id.hd_inmind_name))
        assertEquals(context.getString(R.string.hd_inmind_number, "3"), text(drawn, R.id.hd_inmind_number))
    }

    @Test
    fun distanceIsMeasuredFromMyLastLocationToTheOneTaSentAndMineIsNotSentWhenSignedOut() {
        shadowOf(context).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val lm = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.0
            longitude = 113.0
        })
        serveTaContent("""{"latitude":22.5,"longitude":113.0}""")
        val drawn = render(WidgetType.LITTE, "interfaction_dist", R.layout.cf_wallpaper_hd_dist_small, "{}")
        assertEquals(context.getString(R.string.hd_dist_number, "56"), text(drawn, R.id.hd_dist_number))
        Thread.sleep(200)
        assertEquals(1, server.requestCount) // no /interactive/send: not signed in
    }

    @Test
    fun stepVersusShowsMyStepsAgainstTheOnesTaSent() {
        serveTaContent("""{"stepCnt":900}""")
        val drawn = render(WidgetType.MEDIUM, "interfaction_step", R.layout.cf_wallpaper_hd_step_medium, """{"userInfo":{"taName":"Bo"}}""")
        // Mine is today's count as the step store holds it when the widget prepares (the step service it starts may rewrite it).
        val mine = text(drawn, R.id.tv_me_step).toLong()
        assertEquals("900", text(drawn, R.id.tv_ta_step))
        assertEquals("Bo:${Math.abs(mine - 900)}", text(drawn, R.id.tv_step_title))
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the step widget renders a second time in this class
    fun stepVersusBarIsAllMineWhenTaHasNoSteps() {
        com.cf.testutil.resetStepCountManager()
        com.cf.stepcount.StepRecordRepository(context).replace(com.cf.stepcount.b.StepRecord(com.cf.stepcount.c.DateUtils.formatDate(), 2501, 1L))
        serveTaContent("""{"stepCnt":0}""")
        val drawn = render(WidgetType.MEDIUM, "interfaction_step", R.layout.cf_wallpaper_hd_step_medium, "{}")
        assertEquals(100, drawn.findViewById<android.widget.ProgressBar>(R.id.seek_bar_progress).progress)
    }

    @Test
    fun currentStateShowsMyStateAndTheMoodTaSent() {
        serveTaContent("""{"mood_txt":"Working","mood_url":""}""")
        val drawn = render(WidgetType.MEDIUM, "interfaction_cur_state", R.layout.cf_wallpaper_hd_cur_state_medium, """{"myState":{"descText":"Reading"}}""")
        assertEquals("Reading", text(drawn, R.id.tv_me_state))
        assertEquals("Working", text(drawn, R.id.tv_ta_state))
    }

    @Test
    fun tappingAPartOfTheSuperWidgetFigureChangesItsClothes() {
        System.setProperty("weather.host", server.url("").toString().trimEnd('/'))
        System.setProperty("weather.cdn", server.url("").toString().trimEnd('/'))
        val widget = WidgetFactory.getWidget(context, WidgetType.SUPER_46, "change_skin", "9") as ChangeSkinWidget
        var views: RemoteViews? = null
        widget.renderData(WidgetRenderData("""{"cityId":"1","district":"Xiangzhou","weatherIcons":[]}""", true, 9, WidgetType.SUPER_46)) { _, _, v -> views = v }
        DartSide.waitFor { views != null }
        val shown = views!!.apply(context, FrameLayout(context))
        fun clothes(v: View) = shadowOf(v.findViewById<ImageView>(R.id.clothes).drawable).createdFromResId
        assertEquals(R.drawable.change_skin_clothes0, clothes(shown))

        shadowOf(context).clearStartedServices() // the step service the widget starts on render
        shown.findViewById<View>(R.id.iv_clothes).performClick()
        val tap = shadowOf(context).nextStartedService
        assertEquals("action_change_skin_clothes", tap.action)
        Robolectric.buildService(PaperWidgetService::class.java, tap).create().startCommand(0, 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.drawable.change_skin_clothes1, clothes(widget.getRemoteViews()!!.apply(context, FrameLayout(context))))
    }

    private fun tapApplet(item: String): AppletProxyActivity {
        val widget: BaseWidget2 = WidgetFactory.getWidget(context, WidgetType.LITTE, "applet1", "5")!!
        var views: RemoteViews? = null
        widget.renderData(WidgetRenderData("""{"items":[$item]}""", true, 5, WidgetType.LITTE)) { _, _, v -> views = v }
        DartSide.waitFor { views != null }
        views!!.apply(context, FrameLayout(context)).findViewById<View>(R.id.applet1_item).performClick()
        val proxy = shadowOf(context).nextStartedActivity
        assertEquals(AppletProxyActivity::class.java.name, proxy.component!!.className)
        return Robolectric.buildActivity(AppletProxyActivity::class.java, proxy).create().get()
    }

    @Test
    fun anAlipayAppletTapOpensItsMiniProgram() {
        tapApplet("""{"appletType":"zfb_health","appletAppId":"2021001","targetPath":"pages/code","appletName":"Health","widthDP":60,"heightDP":60}""")
        val target = shadowOf(context).nextStartedActivity
        assertEquals("alipays", target.data!!.scheme)
        assertEquals("2021001", target.data!!.getQueryParameter("appId"))
        assertEquals("pages/code", target.data!!.getQueryParameter("page"))
    }

    @Test
    fun aWeChatAppletTapWithoutWeChatOpensNothingAndTheProxyCloses() {
        val proxy = tapApplet("""{"appletType":"wx_mini_program","appletAppId":"gh_123","targetPath":"pages/x","widthDP":60,"heightDP":60}""")
        assertNull(shadowOf(context).nextStartedActivity)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS)
        assertTrue(proxy.isFinishing)
    }

    /** A local weather server answering [data] for the weather and an hourly refresh for the weather config. */
    private fun serveWeather(data: String) = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) =
                MockResponse().setBody(if (request.path == "/weather/v2/get") data else """{"frequency":3600000}""")
        }
        start()
        System.setProperty("weather.host", url("").toString().trimEnd('/'))
        System.setProperty("weather.cdn", url("").toString().trimEnd('/'))
    }

    @Test
    fun astronautSuperPanelShowsStepsAndServersWeatherAdvancesItsFrameAndOpensBluetoothSettings() {
        com.cf.testutil.resetStepCountManager()
        com.cf.stepcount.StepRecordRepository(context).replace(com.cf.stepcount.b.StepRecord(com.cf.stepcount.c.DateUtils.formatDate(), 2501, 1L))
        val weather = serveWeather("""{"ret":0,"errmsg":"","data":{"temp":23.7,"aqi":30,"humi":0.5,"daily":[{"day_skycon":"多云"}],"wd":"N","wp":1}}""")
        val manager = android.appwidget.AppWidgetManager.getInstance(context)
        val id = shadowOf(manager).createWidgets(com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider::class.java, R.layout.widget_setting_layout_super_46, 1)[0]
        com.cf.balalaper.widget.presister.WidgetRepository.saveWidgetData(id.toString(), """{"id":"$id","type":"panel25","size":"super46","name":"p",""" +
            """"data":"{\"cityId\":\"101280601\",\"city\":\"深圳\",\"district\":\"南山\",\"weatherIcons\":[]}"}""")
        com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider().onUpdate(context, manager, intArrayOf(id))
        fun text(v: Int) = shadowOf(manager).getViewFor(id)?.findViewById<TextView>(v)?.text?.toString()
        DartSide.waitFor { text(R.id.tv_temperature) == "23°" }
        weather.shutdown()

        assertEquals("2501" + context.getString(R.string.step_unit), text(R.id.tv_step))
        assertEquals("深圳 南山", text(R.id.tv_location))
        val shown = shadowOf(manager).getViewFor(id)
        assertEquals(R.drawable.panel25_1, shadowOf(shown.findViewById<ImageView>(R.id.iv_astronaut).drawable).createdFromResId)
        shown.findViewById<View>(R.id.iv_bluetooth).performClick()
        assertEquals(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(context).nextStartedActivity.action)
    }

    @Test
    fun composedAppletWidgetCarriesTheWeatherClockSubWidgetInItsContainer() {
        val weather = serveWeather("""{"ret":0,"errmsg":"","data":{"temp":-3.2,"aqi":30,"humi":0.5,"daily":[{"tempmax":2.0,"tempmin":-6.0,"day_skycon":"小雪"}]}}""")
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        val sub = ViewCache.getView(context, InflaterKey(R.layout.cf_wallpaper_health_code_medium_type3_sub, w, h))
        var result: Pair<Long, RemoteViews?>? = null
        WidgetFactory.getWidget(context, WidgetType.MEDIUM, "applet3", "6")!!.renderData(WidgetRenderData(
            """{"cityId":"101050101","district":"道里","items":[{"appletType":"zfb_health","appletAppId":"1","appletName":"H","widthDP":60,"heightDP":60}]}""",
            true, 6, WidgetType.MEDIUM)) { _, delay, v -> result = delay to v }
        DartSide.waitFor { result != null }
        weather.shutdown()

        assertEquals("-3°C", sub.findViewById<TextView>(R.id.temperature_text).text.toString())
        assertEquals("-6/2°C", sub.findViewById<TextView>(R.id.temperature_range_text).text.toString())
        assertTrue(result!!.first <= 1000L) // the weather clock's one-second refresh caps the whole widget's
        val container = result!!.second!!.apply(context, FrameLayout(context)).findViewById<android.view.ViewGroup>(R.id.sub_widget_container_1)
        assertTrue(container.getChildAt(0).findViewById<ImageView>(R.id.iv_widget).drawable != null)
    }

    @Test
    fun tappingAPartOfOneChangeSkinWidgetLeavesAnotherAsItWas() {
        System.setProperty("weather.host", server.url("").toString().trimEnd('/'))
        System.setProperty("weather.cdn", server.url("").toString().trimEnd('/'))
        fun rendered(id: Int): Pair<ChangeSkinWidget, View> {
            val widget = WidgetFactory.getWidget(context, WidgetType.SUPER_46, "change_skin", "$id") as ChangeSkinWidget
            var views: RemoteViews? = null
            widget.renderData(WidgetRenderData("""{"cityId":"1","weatherIcons":[]}""", true, id, WidgetType.SUPER_46)) { _, _, v -> views = v }
            DartSide.waitFor { views != null }
            return widget to views!!.apply(context, FrameLayout(context))
        }
        fun clothes(w: ChangeSkinWidget) =
            shadowOf(w.getRemoteViews()!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.clothes).drawable).createdFromResId
        val (tapped, shown) = rendered(11)
        val (other, _) = rendered(12)

        shadowOf(context).clearStartedServices()
        shown.findViewById<View>(R.id.iv_clothes).performClick()
        Robolectric.buildService(PaperWidgetService::class.java, shadowOf(context).nextStartedService).create().startCommand(0, 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(R.drawable.change_skin_clothes1, clothes(tapped))
        assertEquals(R.drawable.change_skin_clothes0, clothes(other))
    }
}
