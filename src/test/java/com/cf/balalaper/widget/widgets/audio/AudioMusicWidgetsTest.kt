package com.cf.balalaper.widget.widgets.audio

import android.app.Notification
import android.app.NotificationManager
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.media.session.PlaybackState
import android.os.Process
import android.service.notification.StatusBarNotification
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.account.AccountStore
import com.cf.balalaper.common.sound.SoundPlayer
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.widget.PaperWidgetService
import com.cf.balalaper.widget.clickhandle.WidgetHandleClickProxyActivity
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.PaperAppWidgetMediumProvider
import com.cf.balalaper.widget.provider.PaperAppWidgetProvider
import com.cf.balalaper.widget.widgets.RenderedWidgetCache
import com.cf.testing.DartSide
import com.cf.testutil.musicSession
import com.cmcm.cfwallpaper.R
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.TimeUnit

// Native graphics: RemoteViews copies the captured bitmap as a device does, so the next capture can reuse it.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class AudioMusicWidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(app)
    private val server = MockWebServer()
    private val placed = mutableListOf<Int>()

    @Before
    fun setUp() {
        server.start()
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
    }

    @After
    fun tearDown() {
        server.shutdown()
        System.clearProperty("wp.api.host")
        PaperAppWidgetProvider().onDeleted(app, placed.toIntArray()) // the widgets are removed, as the launcher does
    }

    /** A widget the launcher placed, configured as the editor stores it, then updated by its provider. */
    private fun place(provider: Class<out AppWidgetProvider>, size: String, type: String, data: String, before: (Int) -> Unit = {}): Int {
        val setup = if (size == "medium") R.layout.widget_setting_layout_medium else R.layout.widget_setting_layout
        val id = shadowOf(manager).createWidgets(provider, setup, 1)[0]
        RenderedWidgetCache.remove("$id") // ids start again in each test, the render cache lives on
        before(id)
        placed += id
        WidgetRepository.saveWidgetData(id.toString(),
            JSONObject().put("id", "$id").put("type", type).put("size", size).put("name", type).put("data", data).toString())
        provider.newInstance().onUpdate(app, manager, intArrayOf(id))
        return id
    }

    private fun shown(id: Int, viewId: Int): View? = shadowOf(manager).getViewFor(id).findViewById(viewId)

    private fun lastNotification(): Notification =
        shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(8888)

    @Test
    fun audioWidgetPlaysTheTappedClipWithItsNotification() {
        val clip = "/clips/cat.mp3"
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip), ShadowMediaPlayer.MediaInfo(1000, 0))
        val avatar = 0xFF123456.toInt()
        File(File(app.filesDir, "balala/widget").apply { mkdirs() }, "cat.png").outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(avatar) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val item = JSONObject().put("audioUrl", clip).put("audioNotifyTitle", "Cat").put("audioNotifyContent", "Meow").put("avatar", "cat.png")
        val id = place(PaperAppWidgetMediumProvider::class.java, "medium", "audio1", JSONObject().put("items", JSONArray().put(item)).toString())
        DartSide.waitFor { shown(id, R.id.audio1_item) != null }

        shown(id, R.id.audio1_item)!!.performClick()
        DartSide.waitFor { SoundPlayer.get().isPlaying }

        assertTrue(SoundPlayer.get().isPlaying)
        assertEquals("Cat", lastNotification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Meow", lastNotification().extras.getString(Notification.EXTRA_TEXT))
        assertEquals(avatar, (lastNotification().getLargeIcon().loadDrawable(app) as BitmapDrawable).bitmap.getPixel(0, 0))
        SoundPlayer.get().release()
    }

    @Test
    fun musicWidgetSendsTheMediaKeyToTheNotificationListener() {
        val id = place(PaperAppWidgetMediumProvider::class.java, "medium", "music1", """{"photoItemList":[{"photoPath":"cover.png","widthDP":40,"heightDP":40}]}""")
        DartSide.waitFor { shown(id, R.id.next) != null }
        shown(id, R.id.next)!!.performClick()
        val sent = shadowOf(app).nextStartedService
        assertEquals(ComponentName(app, MyNotificationListenerService::class.java), sent.component)
        // the listener posts the music on the in-process bus: it runs where the widgets render
        fun process(service: Class<*>) = app.packageManager.getServiceInfo(ComponentName(app, service), 0).processName
        assertEquals(process(PaperWidgetService::class.java), process(MyNotificationListenerService::class.java))

        // a music app plays in a session the listener finds through that app's notification
        val keys = mutableListOf<Int>()
        musicSession(app, PlaybackState.STATE_PLAYING, "Song", "Singer", keys)
        val listener = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        val playing = Notification.Builder(app, "music").setSmallIcon(R.drawable.icon).build()
        listener.onNotificationPosted(StatusBarNotification("com.tencent.qqmusic", "com.tencent.qqmusic", 1, null, 0, 0, 0, playing, Process.myUserHandle(), 0L))
        DartSide.waitFor { (shown(id, R.id.music_name) as TextView).text == "Song" }

        listener.onStartCommand(sent, 0, 1)
        assertEquals(listOf(KeyEvent.KEYCODE_MEDIA_NEXT, KeyEvent.KEYCODE_MEDIA_NEXT), keys)
        assertEquals("Song", (shown(id, R.id.music_name) as TextView).text.toString())
    }

    @Test
    fun bookWidgetShowsTheNextEntryOnTap() {
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"items":["Yes"]}}"""))
        val size = app.resources.getDimensionPixelSize(R.dimen.cf_wallpaper_common_little_widget_width)
        lateinit var text: TextView
        val id = place(PaperAppWidgetProvider::class.java, "small", "book1",
            """{"textColor":"#FF000000","answerItem":{"title":"是的","updateTime":${System.currentTimeMillis()}}}""") {
            text = ViewCache.getView(app, InflaterKey(R.layout.cf_wallpaper_widget_book_layout, size, size, "small_book1_$it")).findViewById(R.id.book_text)
        }
        DartSide.waitFor { text.text.toString() == "是的" && shown(id, R.id.widget_root) != null }

        shown(id, R.id.widget_root)!!.performClick()
        Robolectric.buildActivity(WidgetHandleClickProxyActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        DartSide.waitFor { text.text.toString() != "是的" }

        // the first tap takes the bundled list (the server's answer is cached for later taps)
        val bundled = JSONObject(app.assets.open("widget_book_config").reader().readText())
        val pool = listOf("items", "items_small").flatMap { k -> bundled.getJSONArray(k).let { a -> List(a.length()) { a.getString(it) } } }
        assertTrue(text.text.toString() in pool)
        assertNotEquals("是的", text.text.toString())
        assertEquals("/config/get/by/ckey?ckey=book_list", server.takeRequest(20, TimeUnit.SECONDS)!!.path)
    }

    @Test
    fun sendNoteWidgetShowsTheLatestNote() {
        AccountStore.token = "t" // signed in
        val picture = ByteArrayOutputStream().also {
            Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val body = JSONObject().put("content_type", "image").put("content", server.url("/note.png").toString()).put("content_md5", "")
            .put("content_expand", JSONObject().put("mp3_content", server.url("/voice.mp3").toString()).toString())
        val note = JSONObject().put("timestamp", "1").put("msg_id", "m1").put("body_data", JSONArray().put(body))
            .put("send_user", JSONObject().put("nick", "Ann").put("avatar", "").put("uid", "7"))
        server.enqueue(MockResponse().setBody(JSONObject().put("resp_common", JSONObject().put("ret", 0))
            .put("data", JSONObject().put("notes", JSONArray().put(note))).toString()))
        server.enqueue(MockResponse().setBody(Buffer().write(picture.toByteArray())))

        val id = place(PaperAppWidgetProvider::class.java, "small", "send_note1", """{"noteText":"hi","textColor":"#FF000000"}""")
        DartSide.waitFor { shown(id, R.id.iv_anim)?.visibility == View.VISIBLE }

        assertEquals("/user/note/latest/list", server.takeRequest(20, TimeUnit.SECONDS)!!.path)
        assertEquals(View.GONE, shown(id, R.id.tv_note_text)!!.visibility)
        assertEquals("Ann", lastNotification().extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Ann 给你发来一张便签", lastNotification().extras.getString(Notification.EXTRA_TEXT))
        AccountStore.token = ""
    }
}
