package com.cf.ks_ocpa_plugin

import android.provider.Settings
import com.cf.testing.DartSide
import io.flutter.plugin.common.FlutterException
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class OcpaPluginTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun activationReportStoresTheMatchStateAndIsSentOnce() {
        server.enqueue(MockResponse().setBody("""{"ret":65531}"""))
        server.start()
        val app = RuntimeEnvironment.getApplication()
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3")
        val dart = DartSide(OcpaPlugin())
        val ch = "ks_ocpa_plugin"
        assertTrue(dart.call(ch, "report", mapOf("event" to "ACTIVE")) is FlutterException) // not initialized
        val host = server.url("/").toString().trimEnd('/')
        assertEquals(true, dart.call(ch, "initialize", mapOf("channel_id" to "200", "server_host" to host, "version" to "1.2")))

        assertEquals(true, dart.call(ch, "report", mapOf("event" to "ACTIVE")))
        val request = server.takeRequest(20, TimeUnit.SECONDS)!!
        assertEquals("/api/legacy/match?ver=1.2", request.path)
        assertFalse(request.body.readUtf8().contains("a1b2c3")) // the body goes out encoded
        assertEquals(true, dart.call(ch, "isOrganicUser"))
        assertEquals(2, dart.call(ch, "getOrganicUser"))

        assertEquals(true, dart.call(ch, "report", mapOf("event" to "ACTIVE")))
        assertEquals(1, server.requestCount)
        assertEquals("", dart.call(ch, "getOAID")) // the MSA stand-in has none
    }
}
