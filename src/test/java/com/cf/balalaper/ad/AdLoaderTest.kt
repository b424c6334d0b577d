package com.cf.balalaper.ad

import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.MockResponse
import android.provider.Settings
import android.app.Activity
import android.content.SharedPreferences
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdCloseListener
import com.cf.balalaper.ad.event.AdEventForwarder
import com.cf.balalaper.ad.event.AdEventListener
import com.cf.balalaper.ad.event.NoOpAdLoadListener
import com.cf.balalaper.ad.loader.RewardVideoAdLoader
import com.cf.balalaper.ad.loader2.DefaultAdLoader
import com.cf.balalaper.ad.loader2.AdLoader as ChainAdLoader
import com.cf.balalaper.ad.source.EmptyAdSource
import com.cf.balalaper.modules.ad.AdListenerImpl
import com.cf.balalaper.modules.ad.AdLoaderFacadeWrap
import com.cf.balalaper.modules.ad.config.AdConfigFilter
import com.cf.balalaper.modules.ad.config.AdDisplayLimiter
import com.cf.balalaper.utils.DeviceUtils
import com.cf.testing.DartSide
import com.google.gson.Gson
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdLoaderTest {
    private lateinit var activity: Activity
    private lateinit var container: FrameLayout

    @Before
    fun setUp() {
        // As the application and CommonUtils.initSdks set things up at start.
        MMKV.initialize(RuntimeEnvironment.getApplication())
        DeviceUtils.setContext(RuntimeEnvironment.getApplication())
        AdConfigProvider.setStrategy(AdConfigFilter())
        // the daily show counts live for the process; each test starts the day afresh
        (AdDisplayLimiter::class.java.getDeclaredField("prefs").apply { isAccessible = true }.get(AdDisplayLimiter) as SharedPreferences).edit().clear().commit()
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity).also { activity.setContentView(it) }
    }

    /** Loads [position] through the facade, shows the first ad in [container] and records how it ended. */
    private fun loadAndShow(position: String, events: MutableList<String>) {
        val options = AdOptions.builder().setContainer(container).build()
        AdLoader(position, activity, options, showingListener(options, events)).load()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Shows the first loaded ad with [options] and records its error, show and close in [events]. */
    private fun showingListener(options: AdOptions?, events: MutableList<String>) = object : NoOpAdLoadListener() {
        override fun onError(event: String, code: Int, msg: String) {
            events += "error $code"
        }

        override fun onLoaded(results: List<AdResult<*>>) {
            val ad = results[0]
            ad.bindAdWithOptions(activity, options, object : AdCloseListener() {
                override fun onAdShown(shown: Boolean) = ad.showAd(activity)
                override fun onAdImpression() {
                    events += "shown"
                }

                override fun onAdClosed() {
                    events += "closed"
                }
            })
        }
    }

    /** The events AdEventDispatcher sends while [block] runs, by name; the app's listener is set back after. */
    private fun dispatched(block: () -> Unit): List<String> {
        val events = mutableListOf<String>()
        AdEventDispatcher.setListener(Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AdEventListener::class.java)) { _, method, _ ->
            events += method.name
            null
        } as AdEventListener)
        try {
            block()
        } finally {
            AdEventDispatcher.setListener(AdListenerImpl())
        }
        return events
    }

    @Test
    fun startingALoadReportsNoClick() {
        assertEquals(emptyList<String>(), dispatched { AdEventForwarder(null, AdInfo()).onStart() })
    }

    @Test
    fun loadingASplashAdReportsNoClose() {
        val events = dispatched { loadAndShow("10301", mutableListOf()) }
        assertTrue(events.isNotEmpty())
        assertTrue("onClose" !in events)
    }

    @Test
    fun aLoaderThatPassesOnStartsTheNextLoaderOnce() {
        // As an empty ad list from the SDK does: the loader moves on while its 3 s timeout runs.
        val info = Gson().fromJson("""{"ad_id":"x-1","ad_type":"none","timeout":"3000"}""", AdInfo::class.java)
        var nextStarts = 0
        DefaultAdLoader(activity, info, EmptyAdSource(), null, null).apply {
            setNextLoader(object : ChainAdLoader(activity, info, EmptyAdSource(), null, null) {
                override fun startLoad() {
                    nextStarts++
                }
            })
        }.start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(1, nextStarts)
    }

    @Test
    fun gdtRewardVideoIsShownThenCloses() {
        val info = Gson().fromJson("""{"ad_id":"gdt-10201","ad_type":"reward_video","timeout":"3000"}""", AdInfo::class.java)
        val events = mutableListOf<String>()
        RewardVideoAdLoader(activity, info, EmptyAdSource(), showingListener(null, events), null).start()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)) // past the 3 s timeout: no failure follows the show
        assertEquals(listOf("shown", "closed"), events)
    }

    @Test
    fun splashAdLoadsShowsAndCloses() {
        val events = mutableListOf<String>()
        loadAndShow("10301", events)
        assertEquals(listOf("shown"), events)
        assertEquals("Ad", (container.getChildAt(0) as TextView).text)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("shown", "closed"), events)
        assertEquals(0, container.childCount)
    }

    @Test
    fun unknownPositionReportsConfigError() {
        val events = mutableListOf<String>()
        loadAndShow("99999", events)
        assertEquals(listOf("error -100002"), events)
    }

    @Test
    fun interstitialStopsAfterItsDailyLimit() {
        val events = mutableListOf<String>()
        repeat(4) {
            loadAndShow("10602", events)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            ShadowDialog.getLatestDialog()?.dismiss()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // max_show_times "3" for 10602 in the bundled config
        assertEquals(listOf("shown", "closed", "shown", "closed", "shown", "closed", "error -100001"), events)
    }

    @Test
    fun rewardVideoThroughTheLoadingWrapperRewardsAndCloses() {
        var rewarded: Boolean? = null
        // As PayWithAdDialog unlocks content with the reward video 10201.
        AdLoaderFacadeWrap("10201", activity, null, object : NoOpAdLoadListener() {
            override fun onLoaded(results: List<AdResult<*>>) {
                val ad = results[0]
                ad.bindAdWithOptions(activity, null, object : AdCloseListener() {
                    override fun onAdShown(shown: Boolean) = ad.showAd(activity)
                    override fun onAdClosed(hasReward: Boolean) {
                        rewarded = hasReward
                    }
                })
            }
        }).load()
        // the rule config is read off the main thread before the load starts
        DartSide.waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); rewarded != null }
        assertEquals(true, rewarded)
    }

    @Test
    fun adEcpmFromDartIsSentToTheAdGroupServer() {
        val app = RuntimeEnvironment.getApplication()
        val server = MockWebServer().apply { enqueue(MockResponse().setBody("""{"ret":1}""")); start() }
        System.setProperty("ad.report.host", server.url("/").toString().trimEnd('/'))
        try {
            Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1")
            val dart = DartSide(registerApp = false).apply { answerRpc { null } } // not logged in
            dart.rpc("CommonProxy", "reportAdEcpm", mapOf("action" to 7, "adType" to "reward_video", "ecpm" to 12.5,
                "actualSource" to "gdt", "placementId" to "p9"))
            DartSide.waitFor { server.requestCount > 0 }
            val request = server.takeRequest()
            assertEquals("/api/magic/ad", request.requestUrl!!.encodedPath)
            assertTrue(request.bodySize > 0) // the report, XOR-coded by the OCPA HttpClient
        } finally {
            server.shutdown()
            System.clearProperty("ad.report.host")
        }
    }
}
