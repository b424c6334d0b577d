package com.cmcm.cfplayerengine

import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class DefaultVideoPlayerTest {

    @Test
    fun preparedVideoStartsAndAVideoThatNeverRendersIsRetriedThenReportedFailed() {
        val events = mutableListOf<String>()
        val player = DefaultVideoPlayer(RuntimeEnvironment.getApplication())
        player.setListener(object : PlayerCallback() {
            override fun onPrepared(duration: Long, width: Int, height: Int) { events += "prepared" }
            override fun onStart() { events += "start" }
            override fun onPlayTimeout(videoUrl: String, playTimeoutRetryCnt: Int, decodeMode: Int) { events += "timeout$playTimeoutRetryCnt" }
            override fun onPlayFailed(videoUrl: String, hardPlayTimeoutRetryCnt: Int, s: Int) { events += "failed:$videoUrl" }
        })
        player.prepare("https://v.example/a.mp4", null)
        shadowOf(Looper.getMainLooper()).idle()
        player.start()
        assertEquals(listOf("prepared", "start"), events)

        // no first frame: two hard-decode retries, one soft-decode retry, then failure (with the cache prefix removed)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("timeout1", "timeout2", "timeout3", "failed:https://v.example/a.mp4"),
            events.filter { it.startsWith("timeout") || it.startsWith("failed") })
        player.dispose()
    }
}
