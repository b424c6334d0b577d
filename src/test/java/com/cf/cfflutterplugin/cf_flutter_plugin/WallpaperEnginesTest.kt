package com.cf.cfflutterplugin.cf_flutter_plugin

import android.app.Application
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Looper
import android.os.SystemClock
import android.service.wallpaper.WallpaperService
import android.view.MotionEvent
import android.view.SurfaceView
import android.view.WindowManager
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import org.robolectric.RuntimeEnvironment
import com.cf.cfflutterplugin.cf_flutter_plugin.engine.BaseWallpaperEngine
import com.cf.cfflutterplugin.cf_flutter_plugin.engine.IjkPlayerWallpaperEngine
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LockerActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetClickableWpActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetParallaxWpActivity
import com.cf.cfflutterplugin.cf_flutter_plugin.page.SetUnity3DWpActivity
import com.cf.unity3dwallpaper.LoadSceneCallbackType
import com.cf.unity3dwallpaper.service.Unity3DWallpaperService
import com.jeremyliao.liveeventbus.LiveEventBus
import com.jeremyliao.liveeventbus.ipc.consts.IpcConst
import com.jeremyliao.liveeventbus.ipc.receiver.LebIpcReceiver
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MmkvSettings
import com.cf.cfflutterplugin.cf_flutter_plugin.util.SoundPlayer
import com.cf.commonlib.wallpaper.EngineRegistry
import com.cf.testing.DartSide
import com.tencent.mmkv.MMKV
import com.wp3d.parallaxwallpaper.data.SceneMeta
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.FlutterException
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import tv.danmaku.ijk.media.player.IMediaPlayer
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import com.cf.testutil.attachEngine
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.io.FileOutputStream

@RunWith(RobolectricTestRunner::class)
class WallpaperEnginesTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        MMKV.initialize(app)
    }

    /** Calls the plugin as Dart does; the reply (decoded) lands in the returned holder. */
    private fun callPlugin(engine: FlutterEngine, method: String, args: Any?): Array<Any?> {
        val reply = arrayOf<Any?>(NO_REPLY)
        engine.dartExecutor.handleMessageFromDart("cf_flutter_plugin",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) { bytes ->
            reply[0] = try {
                StandardMethodCodec.INSTANCE.decodeEnvelope(bytes)
            } catch (e: FlutterException) {
                e
            }
        }
        return reply
    }

    private fun pluginEngine() = FlutterEngine(app, null, false).also { it.plugins.add(WallpaperPlugin()) }

    /** The system shows LiveWallpaperService's wallpaper: an attached engine whose surface is created. */
    private fun startLiveWallpaper() = Robolectric.setupService(LiveWallpaperService::class.java).onCreateEngine().also {
        attachEngine(it)
        it.onCreate(it.surfaceHolder)
        it.onSurfaceCreated(it.surfaceHolder)
    }

    private fun handlerOf(engine: WallpaperService.Engine) =
        engine.javaClass.getDeclaredField("engineHandler").apply { isAccessible = true }.get(engine)

    /** The video that the IJK engine's player was given. */
    private fun playing(engine: WallpaperService.Engine) = (IjkPlayerWallpaperEngine::class.java.getDeclaredField("mediaPlayer")
        .apply { isAccessible = true }.get(handlerOf(engine)) as IMediaPlayer).dataSource


    @Test
    fun setLiveWallpaperStoresParamsOpensPickerAndServiceEngineUsesThem() {
        val flutter = pluginEngine()
        val reply = callPlugin(flutter, "setLiveWallpaper",
            mapOf("path" to "/sdcard/live.mp4", "openVolume" to "true", "engine" to "ijk_soft_player"))
        val kv = MMKV.mmkvWithID("test", MMKV.MULTI_PROCESS_MODE)
        assertEquals("/sdcard/live.mp4", kv.decodeString("EXT_VIDEO_PATH", ""))
        assertEquals("true", kv.decodeString("EXT_OPEN_VOLUME", ""))
        assertFalse(kv.decodeBool("is_loop_play", true))
        assertEquals("ijk_soft_player", MmkvSettings.engineName)

        // the delegate page opens the system picker on the single live-wallpaper service
        val delegateIntent = shadowOf(app).nextStartedActivity
        val delegate = Robolectric.buildActivity(LiveWallpaperSettingDelegateActivity::class.java, delegateIntent).setup()
        val picker = shadowOf(delegate.get()).nextStartedActivity
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, picker.action)
        val component = picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!
        assertEquals(LiveWallpaperService::class.java.name, component.className)

        // the user sets it; back on the delegate page Dart gets OK
        shadowOf(app).grantPermissions("android.permission.SET_WALLPAPER_COMPONENT")
        WallpaperManager.getInstance(app).setWallpaperComponent(component)
        delegate.pause().resume()
        assertEquals(WallpaperPlugin.getOkCode(), reply[0])
        assertTrue(delegate.get().isFinishing)

        // the system starts the wallpaper: its engine plays the stored video with the IJK soft engine
        startLiveWallpaper()
        assertEquals("ijk_soft_player", EngineRegistry.engineName)
    }

    @Test
    fun loopedLiveWallpaperFromDartPlaysItsOwnVideo() {
        val dart = DartSide()
        dart.send("cf_flutter_plugin", "setLiveWallpaper", mapOf("path" to "/sdcard/first.mp4"))
        dart.send("cf_flutter_plugin", "setLiveWallpaper", mapOf("path" to "/sdcard/second.mp4", "isLoop" to true))
        assertEquals("/sdcard/second.mp4", playing(startLiveWallpaper()))
    }

    @Test
    fun parallaxOnTheSingleServiceRunsNoVideoPlayer() {
        SetParallaxWpActivity.startActivity(app, SceneMeta(false, false, emptyList(), 0, 2), null)
        Robolectric.buildActivity(SetParallaxWpActivity::class.java, shadowOf(app).nextStartedActivity).create()
        val engine = startLiveWallpaper() // vivo: one service runs every engine
        assertFalse(handlerOf(engine) is BaseWallpaperEngine)
        assertEquals("engine_parallax_wp", EngineRegistry.engineName)
    }

    @Test
    fun videoChangedWhileHiddenIsPlayedWhenTheWallpaperShowsAgain() {
        MmkvSettings.engineName = "ijk_hard_player"
        MmkvSettings.putString("EXT_VIDEO_PATH", "/sdcard/first.mp4")
        val engine = startLiveWallpaper()
        assertEquals("/sdcard/first.mp4", playing(engine))

        engine.onVisibilityChanged(false)
        MmkvSettings.putString("EXT_VIDEO_PATH", "/sdcard/second.mp4")
        engine.onVisibilityChanged(true)
        assertEquals("/sdcard/second.mp4", playing(engine))
    }

    @Test
    fun setPhotoHomeWallpaperSetsTheSystemWallpaper() {
        val file = File(app.filesDir, "photo.png")
        FileOutputStream(file).use {
            Bitmap.createBitmap(1200, 2000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }
                .compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val reply = callPlugin(pluginEngine(), "setPhotoHomeWallpaper", mapOf("path" to file.path))
        DartSide.waitFor { reply[0] != NO_REPLY }
        assertEquals(WallpaperPlugin.getOkCode(), reply[0])
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM))

        val missing = callPlugin(pluginEngine(), "setPhotoLockerWallpaper", mapOf("path" to "/nope.png"))
        DartSide.waitFor { missing[0] != NO_REPLY }
        assertTrue(missing[0] is FlutterException)
    }

    @Test
    fun clickableWallpaperReadsThemeJsonAndPlaysSoundOnTap() {
        val json = """{"sound":{"sound_url":"file:///sdcard/ding.wav"},"text":"+1",
            "theme":{"id":"fish","images":["a.png","b.png"],"duration":300},"wp_url":"bg.png"}"""
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file:///sdcard/ding.wav"), ShadowMediaPlayer.MediaInfo(100, 0))
        SetClickableWpActivity.startActivity(app, json, null)
        Robolectric.buildActivity(SetClickableWpActivity::class.java, shadowOf(app).nextStartedActivity).create()
        assertEquals("engine_clickable_wp", MmkvSettings.engineName)

        val engine = Robolectric.setupService(ClickableWpService::class.java).onCreateEngine()
        attachEngine(engine)
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        val now = SystemClock.uptimeMillis()
        engine.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0))

        val playerField = SoundPlayer::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        val player = { playerField.get(SoundPlayer.getInstance()) as MediaPlayer? }
        DartSide.waitFor { player()?.let { shadowOf(it).dataSource } != null }
        assertEquals(DataSource.toDataSource("file:///sdcard/ding.wav"), shadowOf(player()!!).dataSource)
    }

    @Test
    fun pickerLeftWithoutSettingRollsBackTheEngine() {
        MmkvSettings.engineName = "ijk_hard_player"
        var result: Boolean? = null
        LiveWallpaperSettingDelegateActivity.startActivity(app, "engine_camera_player") { result = it }
        val delegate = Robolectric.buildActivity(LiveWallpaperSettingDelegateActivity::class.java,
            shadowOf(app).nextStartedActivity).setup()
        val picker = shadowOf(delegate.get()).nextStartedActivity
        assertEquals(CameraWallpaperService::class.java.name,
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!.className)

        delegate.pause().resume()
        assertEquals(false, result)
        assertEquals("ijk_hard_player", MmkvSettings.engineName)
    }


    @Test
    fun lockerVideoPlaysOverTheLockScreenAndATapClosesIt() {
        val intent = Intent(app, LockerActivity::class.java).putExtra("EXT_VIDEO_PATH", "/sdcard/live.mp4")
        val locker = Robolectric.buildActivity(LockerActivity::class.java, intent).setup().get()
        assertTrue(locker.window.attributes.flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED != 0)
        val surfaceView = locker.findViewById<SurfaceView>(R.id.surfaceView)
        shadowOf(surfaceView).fakeSurfaceHolder.callbacks.forEach { it.surfaceCreated(surfaceView.holder) }
        val player = LockerActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(locker) as SimpleExoPlayer
        assertEquals(Player.REPEAT_MODE_ALL, player.repeatMode)
        assertEquals(0f, player.volume)

        val now = SystemClock.uptimeMillis()
        surfaceView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
        assertTrue(locker.isFinishing)
    }

    @Test
    fun liveServiceReportsActiveAtOnceThenThrottlesScreenOn() {
        Robolectric.setupService(LiveWallpaperService::class.java)
        val actions = { shadowOf(app).broadcastIntents.map { it.action } }
        DartSide.waitFor { actions().contains("cm_wallpaper_background_report_active") }
        assertEquals(listOf("cm_wallpaper_live_service_active", "cm_wallpaper_background_report_active"), actions())
        DartSide.waitFor { shadowOf(app).peekNextStartedService() != null }
        assertEquals("start_skin_wallpaper_service_external", shadowOf(app).nextStartedService.action)

        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, actions().count { it == "cm_wallpaper_live_service_active" })
    }

    @Test
    fun unityScenePageStoresTheSceneAndPicksTheUnityServiceWhichLoadsIt() {
        SetUnity3DWpActivity.startActivity(app, "wave", "{\"scene\":1}", null)
        val page = Robolectric.buildActivity(SetUnity3DWpActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val picker = shadowOf(page.get()).nextStartedActivity
        assertEquals(Unity3DWallpaperService::class.java.name,
            picker.getParcelableExtra<ComponentName>(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT)!!.className)

        val events = mutableListOf<Int>()
        // LiveEventBus registers its IPC receiver once per process (here: on the first test's application); as the app's process has it
        app.registerReceiver(LebIpcReceiver(), IntentFilter(IpcConst.ACTION))
        LiveEventBus.get("UNITY_WALLPAPER_EVENT", Int::class.javaObjectType).observeForever { events += it }
        val engine = Robolectric.setupService(Unity3DWallpaperService::class.java).onCreateEngine()
        attachEngine(engine)
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(LoadSceneCallbackType.Load.value), events)
    }

    @Test
    fun dartUtilitiesLaunchAPageCheckPackagesAndShareAFile() {
        val flutter = pluginEngine()
        val launched = callPlugin(flutter, "launchPage", mapOf("pkg" to "com.other", "cls" to "com.other.Main",
            "action" to "android.intent.action.VIEW", "extra" to mapOf("n" to 5)))
        assertEquals(true, launched[0])
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ComponentName("com.other", "com.other.Main"), started.component)
        assertEquals("5", started.getStringExtra("n"))

        val installed = callPlugin(flutter, "isAppInstall", mapOf("pkgNames" to listOf(app.packageName, "com.absent")))
        assertEquals(mapOf(app.packageName to true, "com.absent" to false), installed[0])

        val file = File(app.filesDir, "notes.pdf").apply { writeText("x") }
        val shared = callPlugin(flutter, "shareSysFile", mapOf("filePath" to file.path))
        assertEquals(WallpaperPlugin.getOkCode(), shared[0])
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", send.type)
        assertEquals("com.cmcm.cfwallpaper.cf_flutter_plugin.fileprovider",
            send.getParcelableExtra<android.net.Uri>(Intent.EXTRA_STREAM)!!.authority)
    }

    companion object {
        private val NO_REPLY = Any()
    }

    @Test
    fun videoWallpaperCreatedWhileHiddenPlaysOnlyOnceShown() {
        MmkvSettings.engineName = "ijk_hard_player"
        MmkvSettings.putString("EXT_VIDEO_PATH", "/sdcard/first.mp4")
        val engine = startLiveWallpaper()
        shadowOf(Looper.getMainLooper()).idle()
        val player = IjkPlayerWallpaperEngine::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(handlerOf(engine)) as IMediaPlayer
        assertFalse(player.isPlaying)
        engine.onVisibilityChanged(true)
        assertTrue(player.isPlaying)
    }
}
