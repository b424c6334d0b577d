package com.cf.taptap

import android.hardware.Sensor
import android.hardware.SensorManager
import com.cf.taptap.core.TapGestureSensorImpl
import com.cf.taptap.ks_taptap_plugin.TapTapService
import com.cf.taptap.ks_taptap_plugin.util.TapTapState
import com.cf.testing.DartSide
import com.tencent.mmkv.MMKV
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMessageCodec
import java.util.concurrent.TimeUnit
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowSensor

@RunWith(RobolectricTestRunner::class)
class TapTapPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val engine = run {
        MMKV.initialize(app)
        FlutterEngine(app)
    }

    /** Calls TapTapApi as Dart's Pigeon code does and returns the answer list. */
    private fun pigeon(method: String, vararg args: Any?): List<*> {
        var answer: List<*>? = null
        val codec = StandardMessageCodec.INSTANCE
        engine.dartExecutor.handleMessageFromDart("dev.flutter.pigeon.TapTapApi.$method", codec.encodeMessage(args.toList())) {
            answer = codec.decodeMessage(it) as List<*>
        }
        return answer!!
    }

    private fun applet(appId: String, color: String = "#ffffff") =
        """{"appletType":"mini","appletAppId":"$appId","targetPath":"pages/index","appletName":"$appId","backgroundColor":"$color"}"""

    @Test
    fun actionsAreStoredNewestFirstAndDeletedBySameApplet() {
        assertEquals(listOf(null), pigeon("addAction", applet("a")))
        pigeon("addAction", applet("b"))
        assertEquals(listOf("b", "a"), TapTapState.actionConfig!!.appletConfigs.map { JSONObject(it.toString()).getString("appletAppId") })

        pigeon("deleteAction", applet("a", color = "#000000"))
        assertEquals(listOf("b"), TapTapState.actionConfig!!.appletConfigs.map { JSONObject(it.toString()).getString("appletAppId") })
    }

    @Test
    fun doubleBackTapOpensTheNewestApplet() {
        pigeon("addAction", applet("a"))
        pigeon("addAction", applet("b"))
        pigeon("startTapTap")
        val start = shadowOf(app).nextStartedService
        assertEquals(TapTapService.START_TAP_TAP, start.action)

        val sensorManager = app.getSystemService(SensorManager::class.java)
        val accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)
        shadowOf(sensorManager).addSensor(accelerometer)
        Robolectric.buildService(TapTapService::class.java, start).create().startCommand(0, 1)
        DartSide.waitFor { shadowOf(sensorManager).listeners.isNotEmpty() }

        // at rest, tap, rest, tap, rest: z readings 10 ms apart
        listOf(9.8f, 9.8f, 14f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 9.8f, 14f, 9.8f).forEachIndexed { i, z ->
            shadowOf(sensorManager).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(floatArrayOf(0f, 0f, z)).setTimestamp(i * 10_000_000L).build())
        }
        // the taps are reported once no tap follows for TapGestureSensorImpl.TAP_GAP_MS
        ShadowLooper.idleMainLooper(TapGestureSensorImpl.TAP_GAP_MS, TimeUnit.MILLISECONDS)
        DartSide.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val opened = shadowOf(app).nextStartedActivity
        assertEquals("com.cf.balalaper.widget.widgets.shortcut.applet.AppletProxyActivity", opened.component!!.className)
        assertEquals("b", JSONObject(opened.getStringExtra("applet_item_data")!!).getString("appletAppId"))
    }
}
