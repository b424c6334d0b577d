package com.cf.balalaper.modules.report

import com.cf.coldstart.ColdStartTracker
import org.robolectric.shadows.ShadowLog
import com.cf.balalaper.common.report.InfocReporter
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReportersTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("infoc.server2")
    }

    @Test
    fun uiReportersSendTheirTablesThroughTheSharedInfocClient() {
        server.enqueue(MockResponse().setBody("ok result=1"))
        server.enqueue(MockResponse().setBody("ok result=1"))
        server.start()
        System.setProperty("infoc.server2", server.url("/c/v2/").toString())
        val app = RuntimeEnvironment.getApplication()
        File(app.getExternalFilesDir("/infoc"), "public_data.json").writeText("""{"uuid":"u1","channel":"c1","appver":3}""")
        // as in a new process: an earlier test's start made the shared client for its own application
        ReflectionHelpers.setStaticField(InfocReporter::class.java, "context", null)
        InfocReporter.init(app)

        WidgetReporter.reportWidget(page = 12, action = 1, widget_name = "clock")
        PlayerReporter.report(2, 10, null, null, "v.mp4", null, null, 1, null)
        val tables = List(2) {
            val packet = server.takeRequest(20, TimeUnit.SECONDS)!!.body.readByteArray()
            val b = ByteBuffer.wrap(packet).order(ByteOrder.LITTLE_ENDIAN)
            b.position(13 + 2 + 2 + 2 + 2 + 2 + 4) // header, public table id, uuid, channel, appver
            b.short.toInt()
        }
        assertEquals(setOf(4, 6), tables.toSet()) // cfwallpaperv2_widget, cfwallpaperv2_player_engine
    }

    @Test
    fun coldStartIsCountedAndTimedOnceUntilTheNextStart() {
        ColdStartTracker.instance.markColdStart() // as SplashActivity does
        ColdStartTracker.instance.reportColdStartResult() // as MainActivity does once shown
        ColdStartTracker.instance.reportColdStartResult()
        val logs = ShadowLog.getLogsForTag("EasyCounter").map { it.msg }
        assertEquals(1, logs.count { it.startsWith("cold_start{") })
        assertEquals(1, logs.count { it.startsWith("cold_result{result=success}") })
        assertEquals(1, logs.count { it.startsWith("cold_start_const{result=success} <- ") })
    }
}
