package com.cf.ks_ad_plugin

import android.os.Looper
import androidx.activity.ComponentActivity
import com.cf.testing.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class KsAdPluginTest {
    private val ch = "ks_ad_plugin"

    /** The app's engine (plugins from GeneratedPluginRegistrant) shown by an activity. */
    private fun dart(): DartSide = DartSide().also {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        it.engine.activityControlSurface.attachToActivity(activity, activity.lifecycle)
    }

    @Test
    fun initialisesSdksAndReportsVersion() {
        val dart = dart()
        assertEquals(true, dart.call(ch, "initTTAd", emptyMap<String, Any>()))
        assertEquals(true, dart.call(ch, "initGDTAd", mapOf("appId" to "1")))
        assertEquals("stand-in", dart.call(ch, "getADVersion", emptyMap<String, Any>()))
    }

    @Test
    fun feedAdLoadsIntoItsViewChannelOrReportsAnError() {
        val dart = dart()
        dart.listen("$ch/draw_feed_0")
        dart.listen("$ch/draw_feed_1")
        assertEquals(mapOf("viewId" to 0L), dart.call(ch, "initFeedAd", mapOf("posID" to "p1", "adSource" to "tt", "adType" to "native_feed")))
        assertEquals(mapOf("viewId" to 1L), dart.call(ch, "initFeedAd", mapOf("posID" to "", "adSource" to "topon", "adType" to "banner")))
        assertEquals(DartSide.NOT_IMPLEMENTED, dart.call(ch, "initFeedAd", mapOf("posID" to "p1", "adSource" to "x", "adType" to "banner")))
        dart.call(ch, "loadFeedAd", mapOf("posId" to "p1", "viewId" to 0))
        dart.call(ch, "loadFeedAd", mapOf("posId" to "", "viewId" to 1))
        DartSide.waitFor { dart.received.size >= 3 }
        assertEquals(listOf("onADLoad", "onADShow"), dart.received.map { it.method }.filter { it != "onError" })
        assertEquals(300.0, dart.received.first { it.method == "onADLoad" }.argument<Double>("width")!!, 0.0)
        assertEquals(4001, dart.received.first { it.method == "onError" }.argument<Int>("errorCode"))
    }

    @Test
    fun rewardVideoLoadsShowsAndRewards() {
        val dart = dart()
        dart.listen("$ch/reward_r1")
        val ad = mapOf("adSource" to "tt", "adType" to "reward_video", "posID" to "r1")
        assertEquals(false, dart.call(ch, "haveRewardAd", ad))
        assertEquals(true, dart.call(ch, "loadRewardAd", ad))
        DartSide.waitFor { dart.received.any { it.method == "onADLoad" } }
        assertEquals(true, dart.call(ch, "haveRewardAd", ad))
        assertEquals(true, dart.call(ch, "showRewardAd", ad))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(listOf("onADLoad", "onVideoCached", "onADShow", "onVideoComplete", "onReward", "onADClose"), dart.received.map { it.method })
        assertEquals(false, dart.call(ch, "haveRewardAd", ad))
    }

    @Test
    fun splashInteractionAndGdtAdaptersReportToDart() {
        val dart = dart()
        dart.listen("$ch/draw_feed_0")
        dart.listen("$ch/draw_feed_1")
        dart.listen("$ch/reward_i1")
        dart.listen("$ch/reward_g1")
        dart.call(ch, "initFeedAd", mapOf("posID" to "s1", "adSource" to "tt", "adType" to "splash_ad"))
        dart.call(ch, "initFeedAd", mapOf("posID" to "s2", "adSource" to "gdt", "adType" to "splash_ad"))
        dart.call(ch, "loadFeedAd", mapOf("posId" to "s1", "viewId" to 0))
        dart.call(ch, "loadFeedAd", mapOf("posId" to "s2", "viewId" to 1))
        for (ad in listOf(mapOf("adSource" to "tt", "adType" to "interaction", "posID" to "i1"),
                mapOf("adSource" to "gdt", "adType" to "reward_video", "posID" to "g1"))) {
            assertEquals(true, dart.call(ch, "loadRewardAd", ad))
            DartSide.waitFor { dart.call(ch, "haveRewardAd", ad) == true }
            assertEquals(true, dart.call(ch, "showRewardAd", ad))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
            ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.dismiss() // the interaction ad waits to be closed
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertEquals(emptyList<String>(), dart.received.filter { it.method == "onError" }.map { it.arguments.toString() })
        assertEquals(4, dart.received.count { it.method == "onADLoad" })
        assertEquals(4, dart.received.count { it.method == "onADClose" }) // the splash ads close by themselves
    }

    @Test
    fun bannerLoadedAgainStaysInItsView() {
        val dart = dart()
        dart.listen("$ch/draw_feed_0")
        assertEquals(mapOf("viewId" to 0L), dart.call(ch, "initFeedAd", mapOf("posID" to "b1", "adSource" to "topon", "adType" to "banner")))
        dart.call(ch, "loadFeedAd", mapOf("posId" to "b1", "viewId" to 0))
        DartSide.waitFor { dart.received.any { it.method == "onADLoad" } }
        dart.call(ch, "loadFeedAd", mapOf("posId" to "b1", "viewId" to 0))
        DartSide.waitFor { dart.received.count { it.method == "onADLoad" } == 2 }
    }
}
