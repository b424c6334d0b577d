package com.cf.ksinfoc.ks_infoc_plugin

import android.content.Intent
import android.os.Looper
import com.cf.testing.DartSide
import com.cf.testing.DartSide.Companion.waitFor
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.TimeUnit
import java.util.zip.CRC32

@RunWith(RobolectricTestRunner::class)
class InfocReportTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("infoc.server2")
    }

    private fun le(bytes: ByteArray) = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)

    /** The plugin as Dart starts it, posting to the local server, which answers its first [oks] posts with "ok". */
    private fun pluginPostingToServer(oks: Int): DartSide {
        repeat(oks) { server.enqueue(MockResponse().setBody("ok result=1")) }
        server.start()
        System.setProperty("infoc.server2", server.url("/c/v2/").toString())
        InfocConfig.uploadIntervalMillis = 0
        return DartSide(KsInfocPlugin()).also {
            it.call("ks_infoc_plugin", "init", mapOf("kctrl" to "infoc/kctrl.dat", "kfmt" to "infoc/kfmt.dat"))
        }
    }

    @Test
    fun packetHasHeaderChecksumAndBothTables() {
        val pub = TableFormat("pub:1 uuid:string flag:bit n:int")
        val ev = TableFormat("ev:7 t:int64 b:byte")
        val bytes = PacketCodec.encodePacket(42, pub, mapOf("uuid" to "x", "flag" to "1", "n" to "5"), ev, mapOf("t" to 9L, "b" to 3))
        val b = le(bytes)
        assertEquals(34, bytes.size)
        assertEquals(34.toShort(), b.getShort(0))
        assertEquals(2.toByte(), b.get(2))
        assertEquals(42, b.getInt(3))
        assertEquals(CRC32().apply { update(bytes, 13, bytes.size - 13) }.value.toInt(), b.getInt(9))
        assertEquals(1.toShort(), b.getShort(13))
        assertEquals(1.toByte(), b.get(15)) // the bit byte: flag set
        assertEquals(5, b.getInt(19))
        assertEquals(7.toShort(), b.getShort(23))
        assertEquals(9L, b.getLong(25))
        assertEquals(3.toByte(), b.get(33))
        assertThrows(RuntimeException::class.java) { ev.write(ByteBuffer.allocate(64), mapOf("t" to 1L)) }
    }

    @Test
    fun dartReportsThenLiveWallpaperStartupReportResendsTheCachedPacket() {
        server.enqueue(MockResponse().setResponseCode(500))
        server.enqueue(MockResponse().setBody("ok result=1"))
        server.enqueue(MockResponse().setBody("ok result=1"))
        server.start()
        System.setProperty("infoc.server2", server.url("/c/v2/").toString())
        InfocConfig.uploadIntervalMillis = 0 // other tests' posts in this process started the interval
        val app = RuntimeEnvironment.getApplication()
        val dart = DartSide(KsInfocPlugin())
        val ch = "ks_infoc_plugin"
        assertEquals(true, dart.call(ch, "init", mapOf("kctrl" to "infoc/kctrl.dat", "kfmt" to "infoc/kfmt.dat")))
        val startup = mapOf("tableName" to "cfwallpaperv2_startup", "payload" to mapOf("updatetime" to 7))
        assertEquals(false, dart.call(ch, "report", startup)) // no public data yet
        val public = mapOf("uuid" to "u1", "channel" to "c1", "appver" to 3)
        assertEquals(true, dart.call(ch, "setPublicData", mapOf("tableName" to "cfwallpaperv2_public", "payload" to public)))
        assertEquals(true, dart.call(ch, "report", startup))
        val failed = server.takeRequest(20, TimeUnit.SECONDS)!!.body.readByteArray()
        assertEquals(1, le(failed).getInt(3)) // product id from kctrl.dat
        assertEquals(2.toShort(), le(failed).getShort(failed.size - 6)) // startup table id, then its int
        val cache = File(app.applicationInfo.dataDir, "infoc")
        waitFor { cache.list()!!.any { it.startsWith("delay-") && it.endsWith("-1-cfwallpaperv2_startup") } } // no "force" from Dart
        waitFor { InfocConfig.CacheManager.readPublicData()?.get("uuid") == "u1" }

        app.sendBroadcast(Intent("cm_wallpaper_live_service_active").setPackage(app.packageName))
        shadowOf(Looper.getMainLooper()).idle()
        server.takeRequest(20, TimeUnit.SECONDS)!!
        val resent = server.takeRequest(20, TimeUnit.SECONDS)!!.body.readByteArray()
        assertArrayEquals(failed, resent)
        waitFor { cache.list()!!.isEmpty() }
    }

    @Test
    fun dartReadsTheBuildsChannelIdOnTheAppsEngine() {
        assertEquals("100", DartSide().call("ks_infoc_plugin", "getChannelId"))
    }

    @Test
    fun batchedRowsGoOutTogetherInOnePacketAfterThePublicRecord() {
        val dart = pluginPostingToServer(1)
        val ch = "ks_infoc_plugin"
        assertEquals(false, dart.call(ch, "batchCommit")) // nothing batched
        dart.call(ch, "setPublicData", mapOf("tableName" to "cfwallpaperv2_public", "payload" to mapOf("uuid" to "u2", "channel" to "c", "appver" to 1)))
        for (t in listOf(5, 6)) assertEquals(true, dart.call(ch, "batchReport", mapOf("tableName" to "cfwallpaperv2_startup", "payload" to mapOf("updatetime" to t))))
        assertEquals(true, dart.call(ch, "batchCommit", mapOf("force" to true)))

        val packet = le(server.takeRequest(20, TimeUnit.SECONDS)!!.body.readByteArray())
        assertEquals(packet.capacity().toShort(), packet.getShort(0))
        assertEquals(3.toShort(), packet.getShort(7)) // record count: public record + two rows
        assertEquals(2.toShort(), packet.getShort(packet.capacity() - 12)) // startup table id, then its int
        assertEquals(5, packet.getInt(packet.capacity() - 10))
        assertEquals(6, packet.getInt(packet.capacity() - 4))
        assertEquals(false, dart.call(ch, "batchCommit")) // the batch went out whole
    }

    @Test
    fun aRowWithLongTextGoesOutWholeAloneAndBatched() {
        val dart = pluginPostingToServer(2)
        val ch = "ks_infoc_plugin"
        dart.call(ch, "setPublicData", mapOf("tableName" to "cfwallpaperv2_public", "payload" to mapOf("uuid" to "u3", "channel" to "c", "appver" to 1)))
        val extra = "卡顿".repeat(1500) // 9000 bytes of UTF-8 text
        val row = mapOf("action" to 1, "prepare_cost_time" to 0, "play_cost_time" to 0, "total_cost_time" to 0, "video_url" to "",
            "error_code" to 0, "retry_cnt" to 0, "is_softcode" to 0, "extra" to extra)
        val report = mapOf("tableName" to "cfwallpaperv2_player_engine", "payload" to row)
        assertEquals(true, dart.call(ch, "report", report))
        val single = server.takeRequest(20, TimeUnit.SECONDS)!!.body.readByteArray()
        assertEquals(single.size.toShort(), le(single).getShort(0))
        val text = extra.toByteArray().map { (it.toInt() xor 0x88).toByte() }.toByteArray()
        assertArrayEquals(text, single.copyOfRange(single.size - text.size, single.size))

        for (i in 1..2) assertEquals(true, dart.call(ch, "batchReport", report))
        assertEquals(true, dart.call(ch, "batchCommit"))
        val batch = server.takeRequest(20, TimeUnit.SECONDS)!!.body.readByteArray()
        val record = single.copyOfRange(26, single.size) // after the header and the 13-byte public record
        assertEquals(3.toShort(), le(batch).getShort(7))
        assertArrayEquals(single.copyOfRange(13, 26) + record + record, batch.copyOfRange(13, batch.size))
    }
}
