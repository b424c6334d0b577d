// Pending (P10): move to src/test/java/com/cf/balalaper/widget/ once MainActivity, MainApplication (manifest application) and the P10 files
// excluded for them are in the build. Both passed here with stand-in MainActivity/MainApplication (MMKV.initialize + DeviceUtils.setContext).
package com.cf.balalaper.widget

import com.cf.balalaper.widget.presister.WidgetRepository
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetEventChannelTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun call(method: String, args: Any?): Any? {
        var answer: Any? = "no reply"
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("com.cf.widget_event",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) { reply ->
            answer = StandardMethodCodec.INSTANCE.decodeEnvelope(reply!!)
        }
        return answer
    }

    @Test
    fun dartCreatesReadsAndDeletesAWidgetThroughTheChannel() {
        PaperAppWidgetEventHandler.instance.registerChannel()

        val id = call("createWidget", mapOf("widgetConfig" to mapOf("type" to "step_count", "size" to "small", "data" to "{}"))) as String
        assertTrue(id.toInt() < 0)
        assertEquals("step_count", (call("getViewConfig", mapOf("widgetId" to id)) as String).let { Regex("\"type\":\"(\\w+)\"").find(it)!!.groupValues[1] })
        assertTrue((call("getAllWidget", null) as List<*>).any { (it as String).contains("\"id\":\"$id\"") })

        assertEquals(true, call("deleteWidget", mapOf("widgetId" to id)))
        assertNull(WidgetRepository.getWidgetData(id))
        val unbind = shadowOf(app).nextStartedService
        assertEquals("com.cf.balalaper.widget.render.ACTION_UNBIND_UPDATE_UPTIME", unbind.action)
        assertEquals(false, call("isWidgetConfiguring", null))
    }
}
