package com.cf.share

import android.os.Build
import com.cf.testing.DartSide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StubPluginsTest {
    private val dart = DartSide()

    @Test
    fun sharePluginAnswersOnlyThePlatformVersion() {
        assertEquals("Android ${Build.VERSION.RELEASE}", dart.call("ks_share_plugin", "getPlatformVersion"))
        assertSame(DartSide.NOT_IMPLEMENTED, dart.call("ks_share_plugin", "share", mapOf("text" to "x")))
    }

    @Test
    fun netlibPluginAnswersOnlyThePlatformVersion() {
        assertEquals("Android ${Build.VERSION.RELEASE}", dart.call("ks_netlib_plugin", "getPlatformVersion"))
        assertSame(DartSide.NOT_IMPLEMENTED, dart.call("ks_netlib_plugin", "request"))
    }
}
