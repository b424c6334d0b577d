package com.zenlavex.plugin

import com.cf.testing.DartSide
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VideoPlayerPluginTest {
    private val dart = DartSide()
    private val channel = "flutter_cached_video_player"

    @Test
    fun createdPlayerStreamsItsEventsAndAnswersOnlyItsOwnTexture() {
        val created = dart.call(channel, "create", mapOf("uri" to "https://video.example/a.mp4")) as Map<*, *>
        val textureId = created["textureId"] as Long
        val events = mutableListOf<Map<*, *>>()
        val eventChannel = "flutter_cached_video_player/videoEvents$textureId"
        dart.engine.dartExecutor.setDartMessageHandler(eventChannel) { message, reply ->
            events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) as Map<*, *>
            reply.reply(null)
        }
        dart.call(eventChannel, "listen")
        ShadowLooper.idleMainLooper()
        assertEquals("initialized", events.single()["event"])

        assertNull(dart.call(channel, "play", mapOf("textureId" to textureId)))
        assertEquals(0L, dart.call(channel, "position", mapOf("textureId" to textureId)))
        // a texture that is not the current player's is answered with null and not played
        assertNull(dart.call(channel, "position", mapOf("textureId" to textureId + 5)))
        assertEquals(DartSide.NOT_IMPLEMENTED, dart.call(channel, "fullscreen", mapOf("textureId" to textureId)))
    }
}
