package com.cf.balalaper.common.flutter

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FlutterPrefsTest {

    @Test
    fun nativeAndDartShareTheFlutterPrefsFile() {
        val ctx = RuntimeEnvironment.getApplication()
        FlutterPrefs.init(ctx)
        FlutterPrefs.setString("token", "abc")
        val dartSide = ctx.getSharedPreferences("FlutterSharedPreferences", Context.MODE_PRIVATE)
        assertEquals("abc", dartSide.getString("flutter.token", null))
        dartSide.edit().putBoolean("flutter.vip_seen", true).commit()
        assertEquals(true, FlutterPrefs.getBoolean("vip_seen", false))
        assertEquals(7L, FlutterPrefs.getLong("missing", 7L))
    }
}
