package com.zenlavex.cache

import android.net.Uri
import com.cf.testing.DartSide
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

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
}
