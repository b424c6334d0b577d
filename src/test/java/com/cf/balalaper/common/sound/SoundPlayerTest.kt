package com.cf.balalaper.common.sound

import android.media.MediaPlayer
import android.os.Looper
import com.cf.testing.DartSide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SoundPlayerTest {

    @Test
    fun dartPlaysAServerSoundWhichIsSavedForTheNextPlay() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("ring-bytes"))
        val dart = DartSide(registerApp = false)
        dart.answerRpc { null }
        try {
            val url = server.url("/sounds/ring.mp3").toString()
            val saved = SoundDownloader().defaultSavePath(url)
            listOf(url, saved).forEach { ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(it), ShadowMediaPlayer.MediaInfo(1000, 0)) }
            val player = SoundPlayer::class.java.getDeclaredField("player").apply { isAccessible = true }
            fun source() = shadowOf(player.get(SoundPlayer.get()) as MediaPlayer).dataSource

            // first play streams the url while the sound downloads
            dart.rpc("CommonProxy", "play_sound", mapOf("soundPath" to url))
            DartSide.waitFor { dart.rpc("CommonProxy", "is_sound_playing") == true }
            assertEquals(DataSource.toDataSource(url), source())
            DartSide.waitFor { File(saved).isFile }
            assertEquals("ring-bytes", File(saved).readText())

            // its end is told to Dart
            DartSide.waitFor {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
                dart.received.any { it.argument<String>("method") == "sound_play_finish" }
            }

            // the next play uses the saved file
            dart.rpc("CommonProxy", "play_sound", mapOf("soundPath" to url))
            DartSide.waitFor { dart.rpc("CommonProxy", "is_sound_playing") == true }
            assertEquals(DataSource.toDataSource(saved), source())
            assertEquals(1, server.requestCount)

            dart.rpc("CommonProxy", "stop_sound")
            assertEquals(false, dart.rpc("CommonProxy", "is_sound_playing"))
        } finally {
            SoundPlayer.get().release()
            server.shutdown()
        }
    }
}
