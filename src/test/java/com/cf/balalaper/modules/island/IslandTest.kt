package com.cf.balalaper.modules.island

import android.app.Notification
import android.app.PendingIntent
import android.content.Intent
import android.graphics.Bitmap
import android.media.MediaMetadata
import android.media.session.PlaybackState
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.KeyEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.modules.island.detail.IslandDetailActivity
import com.cf.balalaper.modules.island.detail.PetVideoDialog
import com.cf.balalaper.modules.island.server.IslandService
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.modules.island.server.MediaControllerData
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.cf.testing.DartSide
import com.cf.testutil.musicSession
import com.cmcm.cfwallpaper.R
import com.tencent.mmkv.MMKV
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.ByteArrayOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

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
    fun messageIslandStateGoesOnlyToThisApp() {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val notification = Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon).setContentText("hi").build()
        IslandStateManager.getInstance().onNotification(notification)
        assertEquals(app.packageName, lastState().`package`) // no other app receives the message
    }

    @Test
    fun nowPlayingMusicReachesTheIsland() {
        startIsland()
        IslandStateManager.getInstance().onBackToHome() // the user is on the home screen

        musicSession(app, PlaybackState.STATE_PLAYING, "Song", "Band", mutableListOf())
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
    fun nextTrackWithoutArtReachesTheIsland() {
        startIsland()
        IslandStateManager.getInstance().onBackToHome()
        val player = musicSession(app, PlaybackState.STATE_PLAYING, "Song", "Band", mutableListOf())
        val listener = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        fun post(art: Bitmap?) = listener.onNotificationPosted(StatusBarNotification("com.tencent.qqmusic", "com.tencent.qqmusic", 2, null, 0, 0, 0,
            Notification.Builder(app, "music").setSmallIcon(R.drawable.icon).setLargeIcon(art).build(), Process.myUserHandle(), 0L))
        post(Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888))
        shadowOf(Looper.getMainLooper()).idle()
        val first = lastState()

        // the same app moves on to the next track, which has no art
        shadowOf(player).setMetadata(MediaMetadata.Builder().putString(MediaMetadata.METADATA_KEY_TITLE, "Next")
            .putString(MediaMetadata.METADATA_KEY_ARTIST, "Band").build())
        post(null)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

        val state = lastState()
        assertNotSame(first, state) // the island got a new state
        assertEquals("Next", state.getParcelableExtra<MediaControllerData>("status_bar_date")!!.title)
    }

    @Test
    fun messageOffTheDeskDoesNotHideTheIslandAfterReturningHome() {
        startIsland()
        IslandStateManager.getInstance().onLeaveToHome()
        val notification = Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon)
            .setContentTitle("Alice").setContentText("hi").build()
        Robolectric.buildService(MyNotificationListenerService::class.java).create().get().onNotificationPosted(
            StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L)
        )
        shadowOf(Looper.getMainLooper()).idle()

        IslandStateManager.getInstance().onBackToHome() // the user is back on the home screen within five seconds
        val onDesk = lastState().getIntExtra("type", -1)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(onDesk, lastState().getIntExtra("type", -1))
    }

    @Test
    fun pluggingInShowsChargingInTheIsland() {
        startIsland()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(IslandType.CHARGE.type, lastState().getIntExtra("type", -1))
    }

    @Test
    fun musicWidgetKeysResumeAPausedPlayerAndOpenIt() {
        DeviceUtils.setContext(app)
        // a paused music app: its media session, as the session service hands it to a controller, records the keys
        val keys = mutableListOf<Int>()
        musicSession(app, PlaybackState.STATE_PAUSED, "Song", "Band", keys)
        val open = PendingIntent.getActivity(app, 0, Intent("open.player"), PendingIntent.FLAG_IMMUTABLE)
        val playing = StatusBarNotification("com.tencent.qqmusic", "com.tencent.qqmusic", 3, null, 0, 0, 0,
            Notification.Builder(app, "music").setSmallIcon(R.drawable.icon).setContentIntent(open).build(), Process.myUserHandle(), 0L)
        val listener = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        listener.onNotificationPosted(playing)
        // the music widget's buttons start the listener with these actions
        fun tap(action: String) = listener.onStartCommand(Intent(app, MyNotificationListenerService::class.java).setAction(action), 0, 1)

        tap("play_or_pause_music")
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_PLAY, KeyEvent.KEYCODE_MEDIA_PLAY), keys) // down and up
        tap("music_menu")
        assertEquals("open.player", shadowOf(app).nextStartedActivity.action)

        // the player's notification goes and nothing plays: the keys reach no session
        listener.onNotificationRemoved(playing)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        tap("play_prev_music")
        assertEquals(2, keys.size)
    }

    @Test
    fun islandSettingsSetAFreePetAndShowTheVideoTipForAVipPet() {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val lottie = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { it.putNextEntry(ZipEntry("data.json")); it.write("""{"v":"5.5.2","fr":30,"ip":0,"op":30,"w":10,"h":10,"layers":[]}""".toByteArray()) }
        }
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest) = if (request.path == "/config/get/by/ckey?ckey=android_island_info")
                MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"marquee_list":[],"pet_list":[
                    {"name":"cat","pet_id":5,"vip_type":0,"lottie_url":"${server.url("/cat.zip")}"},
                    {"name":"fox","pet_id":6,"vip_type":1,"vip_video_url":"${server.url("/fox.mp4")}","lottie_url":"${server.url("/fox.zip")}"}]}}""")
            else MockResponse().setBody(Buffer().write(lottie.toByteArray()))
        }
        System.setProperty("wp.api.host", server.url("").toString().trimEnd('/'))
        try {
            DartSide(registerApp = false).answerRpc { null } // not VIP
            val page = Robolectric.buildActivity(IslandDetailActivity::class.java).setup()
            val pets = page.get().findViewById<RecyclerView>(R.id.rv_pet)
            DartSide.waitFor { pets.adapter?.itemCount == 3 } // "none", then the two served
            pets.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            pets.layout(0, 0, 1080, 1920)

            pets.findViewHolderForAdapterPosition(2)!!.itemView.performClick() // VIP pet
            DartSide.waitFor { ShadowDialog.getLatestDialog() is PetVideoDialog }
            assertEquals(0, IslandConfig.getPet().pet_id)

            pets.findViewHolderForAdapterPosition(1)!!.itemView.performClick() // free pet: its animation is fetched
            DartSide.waitFor { IslandConfig.getPet().pet_id == 5 }
            assertFalse(IslandConfig.getPet().isEmpty())
            assertEquals(listOf("/cat.zip"), List(server.requestCount) { server.takeRequest().path }.filter { it!!.endsWith(".zip") })
            page.destroy() // the island's broadcasts apply again
        } finally {
            IslandConfig.setPet(IslandPet())
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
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
