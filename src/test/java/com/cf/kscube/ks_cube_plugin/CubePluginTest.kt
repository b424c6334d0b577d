package com.cf.kscube.ks_cube_plugin

import com.cf.testing.DartSide
import com.cf.testing.DartSide.Companion.waitFor
import com.drarivik.cloudconfig.ipc.CloudConfigService
import com.drarivik.cloudconfig.ipc.ICloudConfigService
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CubePluginTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("cloudconfig.host")
    }

    @Test
    fun dartLoadFetchesCloudDataThatNativeLookupsRead() {
        server.enqueue(MockResponse().setBody("""{"version":"v2","configs":[
            {"type":3,"section":"section_ai","data":{"free_count":3,"hide_camera_btn":"0"}},
            {"type":3,"section":"vip_ctrl","data":{"show_vip_guide_pop":1}}]}"""))
        server.start()
        System.setProperty("cloudconfig.host", server.url("/").toString().trimEnd('/'))
        val dart = DartSide(CubePlugin())
        dart.listen("ks_cube_plugin")
        val ch = "ks_cube_plugin"
        val init = mapOf("packageName" to "com.cmcm.cfwallpaper", "productName" to "cfwallpaper",
            "channelId" to "100", "randomVersion" to "7")
        assertEquals(true, dart.call(ch, "init", init))
        assertEquals(false, dart.call(ch, "init", init))
        assertEquals(true, dart.call(ch, "load"))

        val request = server.takeRequest(20, TimeUnit.SECONDS)!!
        assertEquals("cfwallpaper", request.requestUrl!!.queryParameter("appid"))
        assertEquals("100", request.requestUrl!!.queryParameter("channel"))
        waitFor { CubeConfigWrapper.getCloudValue("section_ai", "free_count", 10) == 3 }
        // Dart is told once, when the fetched data is loaded
        waitFor { dart.received.any { it.method == "onLoadDataReady" } }
        assertEquals(listOf(mapOf("isReady" to true, "cubeVersion" to "v2")),
            dart.received.filter { it.method == "onLoadDataReady" }.map { it.arguments })
        assertEquals(false, CubeConfigWrapper.getCloudValue("section_ai", "hide_camera_btn", true))
        assertEquals(5, dart.call(ch, "getValue", mapOf("section" to "section_ai", "key" to "ad_count", "defValue" to 5)))
        assertEquals(1, dart.call(ch, "getValue", mapOf("section" to "vip_ctrl", "key" to "show_vip_guide_pop", "defValue" to 0)))
        assertEquals("v2", dart.call(ch, "getCubeVersion"))

        val binder = Robolectric.buildService(CloudConfigService::class.java).create().get().onBind(null)
        assertEquals("""{"show_vip_guide_pop":1}""", ICloudConfigService.Stub.asInterface(binder).getData(3, "vip_ctrl"))
        assertEquals(true, dart.call(ch, "clear"))
        assertEquals("", dart.call(ch, "getData"))
    }
}
