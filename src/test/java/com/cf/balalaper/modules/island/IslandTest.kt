package com.cf.balalaper.modules.island

import android.app.Notification
import android.content.Intent
import android.media.MediaMetadata
import android.media.session.MediaController
import android.media.session.PlaybackState
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import com.cf.balalaper.modules.island.server.IslandService
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.modules.island.server.MediaControllerData
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.cmcm.cfwallpaper.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

@RunWith(RobolectricTestRunner::class)
class IslandTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun postedWeChatMessageReachesTheIsland() {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        IslandStateManager.getInstance().start()
        assertNull(shadowOf(app).nextStartedService) // the island switch is off by default

        startIsland()

        val notification = Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon)
            .setContentTitle("Alice").setContentText("hi").build()
        val listener = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        listener.onNotificationPosted(
            StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L)
        )
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(IslandType.MESSAGE.type, lastState().getIntExtra("type", -1))
        assertTrue(FloatWindowManager.isShow("island_float_tag"))
    }

    @Test
    fun nowPlayingMusicReachesTheIsland() {
        startIsland()
        IslandStateManager.getInstance().onBackToHome() // the user is on the home screen

        val player = Shadow.newInstanceOf(MediaController::class.java)
        shadowOf(player).setPlaybackState(PlaybackState.Builder().setState(PlaybackState.STATE_PLAYING, 0, 1f).build())
        shadowOf(player).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Song")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
        shadowOf(IslandStateManager.getInstance().getMediaSessionManager()).addController(player)
        val notification = Notification.Builder(app, "music").setSmallIcon(R.drawable.icon).build()
        Robolectric.buildService(MyNotificationListenerService::class.java).create().get().onNotificationPosted(
            StatusBarNotification("com.tencent.qqmusic", "com.tencent.qqmusic", 2, null, 0, 0, 0, notification, Process.myUserHandle(), 0L)
        )
        shadowOf(Looper.getMainLooper()).idle()

        val state = lastState()
        assertEquals(IslandType.MUSIC.type, state.getIntExtra("type", -1))
        assertEquals("Song", state.getParcelableExtra<MediaControllerData>("status_bar_date")!!.title)
    }

    @Test
    fun pluggingInShowsChargingInTheIsland() {
        startIsland()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(IslandType.CHARGE.type, lastState().getIntExtra("type", -1))
    }

    /** The island switched on and its service running, as IslandStateManager starts it. */
    private fun startIsland() {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        IslandConfig.setSwitchAll(true)
        IslandStateManager.getInstance().start()
        Robolectric.buildService(IslandService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
    }

    private fun lastState() = shadowOf(app).broadcastIntents.last { it.action == "action_cfwallpaper_island_state_broadcast" }
}
