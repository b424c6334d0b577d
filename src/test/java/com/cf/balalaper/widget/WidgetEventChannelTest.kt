package com.cf.balalaper.widget

import org.robolectric.annotation.GraphicsMode
import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.cf.balalaper.MainActivity
import com.cf.balalaper.widget.presister.SnapshotStore
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.PaperAppWidgetMediumProvider
import com.cf.balalaper.widget.provider.PaperAppWidgetProvider
import com.cmcm.cfwallpaper.R
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.JSONMessageCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE) // RemoteViews copies each capture, as a device does
@RunWith(RobolectricTestRunner::class)
class WidgetEventChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val engine get() = FlutterBoost.instance().engine

    private fun call(method: String, args: Any?, channel: String = "com.cf.widget_event"): Any? {
        var answer: Any? = "no reply"
        engine.dartExecutor.handleMessageFromDart(channel,
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) { reply ->
            answer = StandardMethodCodec.INSTANCE.decodeEnvelope(reply!!)
        }
        return answer
    }

    @Before
    fun freshProcess() {
        // the handler is a process singleton: each test is a new process with a new engine
        listOf("registered" to false, "appWidgetId" to 0).forEach { (name, value) ->
            PaperAppWidgetEventHandler::class.java.getDeclaredField(name).apply { isAccessible = true }.set(PaperAppWidgetEventHandler.instance, value)
        }
        Robolectric.buildActivity(MainActivity::class.java).setup() // the main screen registers the channel
        (1..9).forEach { com.cf.balalaper.widget.widgets.RenderedWidgetCache.remove("$it") }
    }

    @Test
    fun dartCreatesReadsAndDeletesAWidgetThroughTheChannel() {
        val id = call("createWidget", mapOf("widgetConfig" to mapOf("type" to "step_count", "size" to "small", "data" to "{}"))) as String
        assertTrue(id.toInt() < 0)
        assertEquals("step_count", (call("getViewConfig", mapOf("widgetId" to id)) as String).let { Regex("\"type\":\"(\\w+)\"").find(it)!!.groupValues[1] })
        assertTrue((call("getAllWidget", null) as List<*>).any { (it as String).contains("\"id\":\"$id\"") })

        assertEquals(true, call("deleteWidget", mapOf("widgetId" to id)))
        assertNull(WidgetRepository.getWidgetData(id))
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.action == "com.cf.balalaper.widget.render.ACTION_UNBIND_UPDATE_UPTIME" })
        assertEquals(false, call("isWidgetConfiguring", null))
    }

    @Test
    fun snapshotsAreStoredCopiedUnderANewNameAndResolvedInTheSnapshotFolder() {
        val dir = PaperAppWidgetEventHandler.getSnapshotDir()!!
        File(dir, "a.png").writeText("png")
        assertEquals(true, call("setSnapshot", mapOf("widgetId" to "-1", "uri" to "a.png")))
        assertEquals(true, call("copySnapshot", mapOf("sourceWidgetId" to "-1", "targetWidgetId" to "7")))

        val copy = call("snapshotPath", mapOf("widgetId" to "7")) as String
        assertEquals(dir.path, File(copy).parent)
        assertTrue(copy != "${dir.path}/a.png")
        assertEquals("png", File(copy).readText())
        assertEquals("${dir.path}/a.png", call("snapshotPath", mapOf("widgetId" to "-1")))
    }

    @Test
    fun aWidgetPinnedFromDartIsBoundToItsNewIdAndRendered() {
        shadowOf(manager).setRequestPinAppWidgetSupported(true)
        val temp = WidgetRepository.saveNewWidget("""{"type":"step_count","size":"medium","data":"{}"}""")!!
        SnapshotStore.saveSnapshot(temp, "https://cdn.example/s.png")

        assertEquals(true, call("pinWidgetToDesk", mapOf("widgetConfig" to mapOf("id" to temp, "type" to "step_count", "size" to "medium", "data" to "{\"targetStepCount\":3000}"))))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val pinned = manager.getAppWidgetIds(ComponentName(app, PaperAppWidgetMediumProvider::class.java)).single()
        val bind = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "com.cf.balalaper.widget.render.ACTION_BIND_UPDATE_WIDGET" }
        Robolectric.buildService(PaperWidgetService::class.java, bind).create().startCommand(0, 1)
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(WidgetRepository.getWidgetData(pinned.toString())!!.contains("\"id\":\"$pinned\""))
        assertNull(WidgetRepository.getWidgetData(temp))
        assertEquals("https://cdn.example/s.png", SnapshotStore.getSnapshot(pinned.toString()))
        assertNotNull(shadowOf(manager).getViewFor(pinned).findViewById<ImageView>(R.id.iv_widget)?.drawable)
    }

    @Test
    fun aWidgetTheLauncherJustBoundIsConfiguredThenReturnedOk() {
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]
        val intent = Intent(app, MainActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()

        assertEquals(true, call("isWidgetConfiguring", null))
        assertEquals(true, call("notifyBindWidgetIdSuc", null))
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(id, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun flutterEmbedsANativePreviewThatItUpdatesAndSnapshotsThroughItsOwnChannel() {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(host, null)
        val config = JSONObject().put("widgetConfig", """{"type":"step_count","size":"small","data":"{\"targetStepCount\":2000}"}""")
        val params = JSONMessageCodec.INSTANCE.encodeMessage(config)!!.let { it.rewind(); ByteArray(it.remaining()).also { b -> it.get(b) } }
        assertEquals(5, call("create", mapOf("id" to 5, "viewType" to "com.cf.widget_view_container", "params" to params), "flutter/platform_views"))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        assertEquals(true, call("updateViewJsonData", mapOf("widgetConfig" to mapOf("size" to "small", "data" to "{\"targetStepCount\":4000}")), "com.cf.widget_android.id_5"))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(false, call("updateViewJsonData", mapOf("widgetConfig" to mapOf("size" to "small")), "com.cf.widget_android.id_5"))

        val container = platformView(5)
        container.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        container.layout(0, 0, 200, 200)
        assertEquals(1, (container as FrameLayout).childCount)
        val path = call("takeViewSnapshot", mapOf("widgetId" to "-3"), "com.cf.widget_android.id_5") as String
        assertTrue(File(path).length() > 0)
        assertEquals(File(path).name, SnapshotStore.getSnapshot("-3"))
    }

    private fun platformView(id: Int): View {
        val views = engine.platformViewsController.javaClass.getDeclaredField("platformViews").apply { isAccessible = true }
            .get(engine.platformViewsController) as Map<*, *>
        return (views[id] as io.flutter.plugin.platform.PlatformView).view
    }
}
