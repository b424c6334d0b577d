package com.cf.balalaper.modules.cloudcfg

import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cf.balalaper.utils.DeviceUtils
import com.cf.testing.DartSide.Companion.waitFor
import com.tencent.mmkv.MMKV
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class CloudCfgTest {
    private val server = MockWebServer()

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("cloudcfg.url")
        PrefsStore.putString("local_cloud_key", "") // the store outlives a test: later tests' ads read no cached "p1" config
    }

    @Test
    fun fetchedConfigIsCachedAppliedAndKeptWhenAFetchFails() {
        server.enqueue(MockResponse().setBody("""{"vivo_multi_wp_service":true,"ad_posid_topon":"p1",
            "func_splash":{"switch":true,"cn":["100"]}}"""))
        server.enqueue(MockResponse().setResponseCode(500))
        server.start()
        System.setProperty("cloudcfg.url", server.url("/cloud_config_v3.json").toString())
        DeviceUtils.setContext(RuntimeEnvironment.getApplication()) // as the app's start does
        MMKV.initialize(RuntimeEnvironment.getApplication())
        val cfg = CloudCfg()
        assertNull(cfg.parseSplashGuide()) // nothing fetched yet
        cfg.fetchCloudCfg()
        server.takeRequest(20, TimeUnit.SECONDS)!!
        waitFor { MmkvSettings.isVivoMultiWp }
        assertEquals(true, cfg.parseSplashGuide()!!.switch)
        assertEquals("p1", cfg.getCloudString("ad_posid_topon"))
        assertEquals("", cfg.getCloudString("missing"))

        val next = CloudCfg() // a later start: the cached copy, and a failed fetch keeps it
        next.fetchCloudCfg()
        server.takeRequest(20, TimeUnit.SECONDS)!!
        assertEquals("p1", next.getCloudString("ad_posid_topon"))
        assertEquals(true, PrefsStore.getString("local_cloud_key", "").contains("func_splash"))
    }
}
