package com.cf.plugin.ks_getui_push_plugin

import com.cf.testing.DartSide
import io.flutter.plugin.common.FlutterException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class KsPushPluginTest {
    @Test
    fun dartControlsPushAndReceivesGeTuiCallbacks() {
        val dart = DartSide(KsPushPlugin())
        dart.listen("ks_gt_push_plugin")
        val ch = "ks_gt_push_plugin"
        assertTrue(dart.call(ch, "getVersion") is FlutterException) // before initialize
        dart.engine.dartExecutor.handleMessageFromDart(ch,
            io.flutter.plugin.common.StandardMethodCodec.INSTANCE.encodeMethodCall(io.flutter.plugin.common.MethodCall("initialize", null))) {}
        assertEquals(false, dart.call(ch, "bindAlias", "user-1"))
        dart.send(ch, "setTag", listOf("sea", "sky"))
        assertEquals(listOf("setTag sea,sky"), ShadowLog.getLogsForTag("GeTui").map { it.msg })
        assertEquals(false, dart.call(ch, "setSilentTime", hashMapOf("beginHour" to 22, "duration" to 8)))
        assertTrue(dart.call(ch, "setSilentTime", hashMapOf("beginHour" to 22)) is FlutterException)
        assertEquals(DartSide.NOT_IMPLEMENTED, dart.call(ch, "unknown"))

        val service = Robolectric.buildService(KsPushIntentService::class.java).create().get()
        service.onReceiveClientId(RuntimeEnvironment.getApplication(), "cid-1")
        service.onReceiveOnlineState(RuntimeEnvironment.getApplication(), true)
        assertEquals(listOf("onReceiveClientId", "onReceiveOnlineState"), dart.received.map { it.method })
        assertEquals(mapOf("cid" to "cid-1"), dart.received[0].arguments)
    }
}
