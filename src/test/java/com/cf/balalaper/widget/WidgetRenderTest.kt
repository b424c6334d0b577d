package com.cf.balalaper.widget

import org.robolectric.annotation.GraphicsMode
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.HandlerThread
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.MainActivity
import com.cf.balalaper.TabName
import com.cf.balalaper.modules.widget.data.ThemeTabSwitchConfig
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.PaperAppSuperWidget46Provider
import com.cf.balalaper.widget.provider.PaperAppWidgetProvider
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.widgets.RenderedWidgetCache
import com.cf.stepcount.StepRecordRepository
import com.cf.stepcount.b.StepRecord
import com.cf.stepcount.c.DateUtils
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@GraphicsMode(GraphicsMode.Mode.NATIVE) // RemoteViews copies each capture, as a device does
@RunWith(RobolectricTestRunner::class)
class WidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)

    @org.junit.Before
    fun freshProcess() {
        // widget ids restart at 1 in each test, while these process-wide stores outlive it
        (1..9).forEach { RenderedWidgetCache.remove("$it"); WidgetRepository.removeWidgetData("$it") }
        com.cf.testutil.resetStepCountManager()
    }

    @Test
    fun providerRendersTheStoredStepWidgetForItsId() {
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(), 1234, 1L))
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]
        WidgetRepository.saveWidgetData(id.toString(),
            """{"id":"$id","type":"step_count","size":"small","name":"step","data":"{\"targetStepCount\":2000,\"textColor\":\"#FF000000\"}"}""")

        // the view the widget draws into, asked for before the render: ViewCache holds it weakly
        val size = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.step_count_small_type1, size, size, "small_step_count_$id"))
        PaperAppWidgetProvider().onUpdate(context, manager, intArrayOf(id))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val shown = shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.iv_widget)
        assertNotNull(shown.drawable)
        assertEquals("1234", drawn.findViewById<TextView>(R.id.tv_step_count).text.toString())
    }

    @Test
    fun widgetWithoutConfigShowsTheSetupLayoutThatOpensTheEditor() {
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]

        PaperAppWidgetProvider().onUpdate(context, manager, intArrayOf(id))

        val view = shadowOf(manager).getViewFor(id)
        view.findViewById<android.view.View>(R.id.widget_setting_layout).performClick()
        val started: Intent = shadowOf(context).nextStartedActivity
        assertEquals(id, started.getIntExtra("com.cf.paper.extra_pending_app_widget_id", -1))
        assertEquals("small", started.getStringExtra("com.cf.paper.extra_pending_app_widget_size"))
    }

    @Test
    fun renderServiceRendersStoredWidgetsOnItsTicksAndPausesWhileTheScreenIsOff() {
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(), 55, 1L))
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]
        WidgetRepository.saveWidgetData(id.toString(),
            """{"id":"$id","type":"step_count","size":"small","name":"step","data":"{\"targetStepCount\":2000}"}""")
        // the render loop (a process singleton) keeps the id of a widget an earlier test deleted as pending removal
        val loop = ReflectionHelpers.getStaticField<Lazy<*>>(PaperWidgetRenderManager::class.java, "_instance").value
        ReflectionHelpers.setField(loop, "pendingWidgetId", "")
        PaperWidgetRenderManager.init(context)
        val start = generateSequence { shadowOf(context).nextStartedService }.first { it.action == "action_start_widget_render" }
        Robolectric.buildService(PaperWidgetService::class.java, start).create().startCommand(0, 1)
        val worker = Thread.getAllStackTraces().keys.first { it.name == "com.cf.widget.render_thread" } as HandlerThread
        fun ticking(): Boolean {
            shadowOf(worker.looper).idleFor(Duration.ofMillis(60))
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(worker.looper).idle()
            return shadowOf(worker.looper).nextScheduledTaskTime != Duration.ZERO
        }

        assertTrue(ticking())
        assertNotNull(shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.iv_widget).drawable)
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
        assertEquals(false, ticking())
        context.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        assertTrue(ticking())
        context.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF)) // the loop's thread outlives this test
        ticking()
    }

    @Test
    fun tappingASuperWidgetOpensTheThemeTabAtItsSuperWidgets() {
        val id = shadowOf(manager).createWidgets(PaperAppSuperWidget46Provider::class.java, R.layout.widget_setting_layout_super_46, 1)[0]
        WidgetRepository.saveWidgetData(id.toString(),
            """{"id":"$id","type":"change_skin","size":"super46","name":"skin","data":"{\"cityId\":\"1\",\"district\":\"Xiangzhou\",\"weatherIcons\":[]}"}""")

        val server = MockWebServer() // the weather it asks for: none (404)
        server.dispatcher = object : Dispatcher() { override fun dispatch(request: RecordedRequest) = MockResponse().setResponseCode(404) }
        server.start()
        System.setProperty("weather.host", server.url("").toString().trimEnd('/'))
        System.setProperty("weather.cdn", server.url("").toString().trimEnd('/'))
        PaperAppSuperWidget46Provider().onUpdate(context, manager, intArrayOf(id))
        DartSide.waitFor { shadowOf(manager).getViewFor(id).findViewById<View>(R.id.widget_root) != null }
        server.shutdown()
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.widget_root).performClick()

        val started = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, started.component!!.className)
        assertEquals(TabName.Theme.ordinal, started.getIntExtra("extra_tab_name", -1))
        assertEquals("超级组件", (started.getSerializableExtra("extra_tab_data") as ThemeTabSwitchConfig).themeTabName)
    }

    @Test
    fun timeChangeWidgetShowsTheItemWhoseWindowIsNowAndRefreshesWhenItEnds() {
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(), 4321, 1L))
        fun hm(minutes: Int) = SimpleDateFormat("HH:mm").format(Date(System.currentTimeMillis() + minutes * 60_000L))
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]
        val items = """[{\"type\":\"photo\",\"changeStartTime\":\"${hm(120)}\",\"changeEndTime\":\"${hm(180)}\",\"images\":[]},""" +
            """{\"type\":\"step_count\",\"changeStartTime\":\"${hm(-1)}\",\"changeEndTime\":\"${hm(0)}\",\"targetStepCount\":5000}]"""
        WidgetRepository.saveWidgetData(id.toString(), """{"id":"$id","type":"time_change","size":"small","name":"t","data":"{\"defaultSelect\":0,\"items\":$items}"}""")

        // the view the step item draws into, asked for before the render (as above)
        val size = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.step_count_small_type1, size, size, "small_step_count_small_time_change_$id"))
        var delay = -1L
        WidgetProvider.renderWidget(id, context, false) { d, views, _ -> delay = d; manager.updateAppWidget(id, views) }
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals("4321", drawn.findViewById<TextView>(R.id.tv_step_count).text.toString())
        // the step item's own refresh is a minute; its window ends within this minute
        assertTrue("$delay", delay in 1000L..59_000L)
    }

    @Test
    fun tappingAStoredWidgetOpensTheWidgetTabEditorForItAndTheMainScreenStartsTheStepService() {
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]
        WidgetRepository.saveWidgetData(id.toString(),
            """{"id":"$id","type":"step_count","size":"small","name":"step","data":"{\"targetStepCount\":2000}"}""")
        PaperAppWidgetProvider().onUpdate(context, manager, intArrayOf(id))
        shadowOf(Looper.getMainLooper()).idle()
        shadowOf(manager).getViewFor(id).findViewById<View>(R.id.widget_root).performClick()
        val tap = shadowOf(context).nextStartedActivity
        assertEquals(MainActivity::class.java.name, tap.component!!.className)
        assertEquals(TabName.Widget.ordinal, tap.getIntExtra("extra_tab_name", -1))

        shadowOf(context).clearStartedServices() // the one the widget's own render started
        Robolectric.buildActivity(MainActivity::class.java, tap).setup()
        val editor = generateSequence { shadowOf(context).nextStartedActivity }.map { it.getStringExtra("url") }
        assertTrue(editor.any { it == "CFWidget/common?widgetType=step_count&widgetId=$id&widgetSize=small" })
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // asyncInit
        assertTrue(generateSequence { shadowOf(context).nextStartedService }.any { it.component?.className == com.cf.stepcount.StepService::class.java.name })
    }
}
