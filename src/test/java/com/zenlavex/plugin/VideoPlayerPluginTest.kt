package com.zenlavex.plugin

import io.flutter.DartSide
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class VideoPlayerPluginTest {
    private val engine = FlutterEngine(RuntimeEnvironment.getApplication())
    private val channel = "flutter_cached_video_player"

    @Test
    fun createdPlayerStreamsItsEventsAndAnswersOnlyItsOwnTexture() {
        val created = DartSide.call(engine, channel, "create", mapOf("uri" to "https://video.example/a.mp4")) as Map<*, *>
        val textureId = created["textureId"] as Long
        val events = mutableListOf<Map<*, *>>()
        val eventChannel = "flutter_cached_video_player/videoEvents$textureId"
        engine.dartExecutor.setDartMessageHandler(eventChannel) { message, reply ->
            events += StandardMethodCodec.INSTANCE.decodeEnvelope(message) as Map<*, *>
            reply.reply(null)
        }
        DartSide.call(engine, eventChannel, "listen")
        ShadowLooper.idleMainLooper()
        assertEquals("initialized", events.single()["event"])

        assertNull(DartSide.call(engine, channel, "play", mapOf("textureId" to textureId)))
        assertEquals(0L, DartSide.call(engine, channel, "position", mapOf("textureId" to textureId)))
        // a texture that is not the current player's is answered with null and not played
        assertNull(DartSide.call(engine, channel, "position", mapOf("textureId" to textureId + 5)))
        assertEquals(DartSide.NOT_IMPLEMENTED, DartSide.call(engine, channel, "fullscreen", mapOf("textureId" to textureId)))
    }
}
