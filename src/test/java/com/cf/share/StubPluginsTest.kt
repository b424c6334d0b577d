package com.cf.share

import android.os.Build
import io.flutter.DartSide
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StubPluginsTest {
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication())

    @Test
    fun sharePluginAnswersOnlyThePlatformVersion() {
        assertEquals("Android ${Build.VERSION.RELEASE}", DartSide.call(engine, "ks_share_plugin", "getPlatformVersion"))
        assertSame(DartSide.NOT_IMPLEMENTED, DartSide.call(engine, "ks_share_plugin", "share", mapOf("text" to "x")))
    }

    @Test
    fun netlibPluginAnswersOnlyThePlatformVersion() {
        assertEquals("Android ${Build.VERSION.RELEASE}", DartSide.call(engine, "ks_netlib_plugin", "getPlatformVersion"))
        assertSame(DartSide.NOT_IMPLEMENTED, DartSide.call(engine, "ks_netlib_plugin", "request"))
    }
}
