package com.zenlavex.cache

import android.net.Uri
import com.cf.testing.DartSide
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class VideoCacheManagerTest {
    @Test
    fun preloadWritesTheWholeVideoIntoTheCache() {
        val ctx = RuntimeEnvironment.getApplication()
        val size = 300_000L
        val file = File(ctx.filesDir, "clip.mp4").apply { writeBytes(ByteArray(size.toInt()) { it.toByte() }) }
        VideoCache.getInstance().init(ctx, 10L shl 20, 64L shl 10)
        val url = Uri.fromFile(file).toString()

        VideoCacheManager.getInstance(ctx).preload(url, -1)

        val cache = VideoCache.getInstance().cache
        DartSide.waitFor { cache.getCachedBytes(url, 0, size) == size }
    }

    @Test
    fun aPreloadCancelledWhilePausedIsNotCachedAfterResume() {
        val ctx = RuntimeEnvironment.getApplication()
        val file = File(ctx.filesDir, "cancelled.mp4").apply { writeBytes(ByteArray(100_000)) }
        VideoCache.getInstance().init(ctx, 10L shl 20, 64L shl 10)
        val url = Uri.fromFile(file).toString()
        val manager = VideoCacheManager.getInstance(ctx)
        val logs = { ShadowLog.getLogsForTag("VideoCacheManager").map { it.msg } }

        manager.pausePreLoad()
        manager.preload(url, -1)
        DartSide.waitFor { "preload wait :$url" in logs() } // the worker has taken it and waits
        manager.cancelPreload(url)
        manager.resumePreLoad()

        DartSide.waitFor { logs().any { it == "=====error======" || it.startsWith("preload execute end _______ :$url") } }
        assertEquals(0L, VideoCache.getInstance().cache.getCachedBytes(url, 0, 100_000))
    }
}
