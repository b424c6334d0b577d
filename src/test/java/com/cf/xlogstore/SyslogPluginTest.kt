package com.cf.xlogstore

import com.cf.f.syslog.SyslogPlugin
import com.cf.testing.DartSide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class SyslogPluginTest {
    private val server = MockWebServer()

    @After
    fun tearDown() = server.shutdown()

    @Test
    fun dartInitializesTheStoreAndWritesLogLines() {
        val dart = DartSide(SyslogPlugin())
        assertEquals(false, dart.call("ks_syslog", "write", mapOf("tag" to "T")))
        assertEquals(false, dart.call("ks_syslog", "initialize", mapOf("level" to 1)))
        assertEquals(true, dart.call("ks_syslog", "initialize", mapOf("xLogConfig" to mapOf("maxFileCount" to 2), "level" to 1)))
        assertEquals(true, dart.call("ks_syslog", "write", mapOf("tag" to "Home", "message" to "opened", "level" to 2)))
        val dir = File(XLogConfig.defaultDirectoryPath(RuntimeEnvironment.getApplication()))
        assertTrue(dir.listFiles()!!.single().readText().contains("I/Home: opened"))
        assertEquals(false, dart.call("ks_syslog", "upload", mapOf("deleteAfter" to true)))

        // Upload: credentials from the access URL that Dart names, then the native uploader (a stand-in: uploads nothing).
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":0},"sls_resp":{"endpoint":"e","access_key_id":"k",
            "access_key_secret":"s","project":"p","log_store":"l","secret_token":"t"}}"""))
        val access = mapOf("url" to server.url("/access").toString(), "appId" to "wp", "collectType" to "log", "device" to "x")
        assertEquals(false, dart.call("ks_syslog", "upload", mapOf("accessRequest" to access, "deleteAfter" to true)))
        assertTrue(server.takeRequest(20, TimeUnit.SECONDS)!!.body.readUtf8().contains("\"app_id\":\"wp\""))
    }
}
