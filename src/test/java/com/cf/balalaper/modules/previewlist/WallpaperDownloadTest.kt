package com.cf.balalaper.modules.previewlist

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import com.cf.balalaper.modules.common.beans.ContestInfo
import androidx.lifecycle.ViewModelProvider
import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cf.balalaper.modules.callshow.CallShowService2
import com.cf.balalaper.modules.charge.ChargeSettings
import com.cf.balalaper.modules.callshow.core.CallShowService
import com.cf.balalaper.modules.common.beans.livewp.LiveWallpaper
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.common.list_data_adapter.LiveWallpaperItem
import com.cf.cfflutterplugin.cf_flutter_plugin.page.LiveWallpaperSettingDelegateActivity
import com.tencent.mmkv.MMKV
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.cfflutterplugin.cf_flutter_plugin.WallpaperPlugin
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import android.os.Looper
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.UncachedDownloader
import com.cf.balalaper.modules.previewlist.download.buildGalleryFilePath
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class WallpaperDownloadTest {
    private val server = MockWebServer()

    @Before fun setUp() = server.start()
    @After fun tearDown() = server.shutdown()

    private fun download(url: String): Pair<String, String?> {
        var result: Pair<String, String?>? = null
        UncachedDownloader().download(url, object : DownloadCallback {
            override fun onProgress(filePath: String, progress: Int) {}
            override fun onSuccess(filePath: String, message: String?) { result = filePath to message }
            override fun onError(filePath: String, errorMessage: String?) { result = filePath to "error $errorMessage" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (result == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        return result!!
    }

    @Test
    fun imageGoesToTheGalleryFolderOnce() {
        val bytes = ByteArray(3000) { (it % 251).toByte() }
        server.enqueue(MockResponse().setBody(Buffer().write(bytes)))
        val url = server.url("/wp/a.jpg").toString()

        val (path, message) = download(url)

        val dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
        assertEquals(buildGalleryFilePath(url), path)
        assertTrue(path.startsWith("$dcim/balala/") && path.endsWith(".jpg"))
        assertEquals("success_remote", message)
        assertArrayEquals(bytes, File(path).readBytes())
        assertFalse(File("$path.download").exists())

        assertEquals(path to "success_local", download(url))
        assertEquals(1, server.requestCount)
    }

    private fun openPreview(item: ListItem<*>): PreviewActivity {
        val app = RuntimeEnvironment.getApplication()
        PreviewLauncher.launch(app, PreviewParams(list = listOf(item)))
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    /**
     * Opens the preview of [item] (its files served by the local server), taps "set" and picks the home screen.
     * The Dart side answers: logged in, not VIP, bought; its setStaticWpToHome/setLiveWp go to [dartSets].
     */
    private fun setOnHomeScreen(item: ListItem<*>, dartSets: (Map<*, *>) -> Unit) {
        serveAsBought(dartSets)
        openPreview(item).findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_setting_desk).performClick()
    }

    /** The local server serves an image for every URL; the Dart side: logged in, not VIP, bought. */
    private fun serveAsBought(dartSets: (Map<*, *>) -> Unit = {}) {
        val png = Buffer()
        Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        server.dispatcher = object : Dispatcher() { // the preview's image and the download
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(png.clone())
        }
        DartSide(registerApp = false).answerRpc { c ->
            when (c.argument<String>("method")) {
                "isLogin", "checkWpHasBuy" -> "true"
                "isVip" -> "false"
                "setStaticWpToHome", "setLiveWp" -> "1".also { dartSets(c.argument<Map<*, *>>("args")!!) }
                else -> null
            }
        }
    }

    @Test
    fun settingAStaticWallpaperDownloadsItAndDartSetsItOnTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        val dart = DartSide(WallpaperPlugin()) // the Dart side sets a wallpaper through cf_flutter_plugin
        setOnHomeScreen(StaticWallpaperItem(StaticWallpaper().apply {
            id = 3; contest_info = ContestInfo(); mobile_file_1k = server.url("/w/3.png").toString()
        })) { dart.send("cf_flutter_plugin", "setPhotoHomeWallpaper", mapOf("path" to it["filePath"])) }
        DartSide.waitFor { shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
    }

    @Test
    fun settingALiveWallpaperWithSoundOpensTheLiveWallpaperPicker() {
        val app = RuntimeEnvironment.getApplication()
        MMKV.initialize(app)
        val dart = DartSide(WallpaperPlugin())
        var path: Any? = null
        setOnHomeScreen(LiveWallpaperItem(LiveWallpaper().apply {
            wallpaper_id = 4; contest_info = ContestInfo(); mobile_video = server.url("/w/4.mp4").toString()
        })) {
            path = it["filePath"]
            dart.send("cf_flutter_plugin", "setLiveWallpaper", mapOf("path" to path, "openVolume" to it["openVolume"]))
        }
        DartSide.waitFor { ShadowDialog.getLatestDialog() is CommonDialog } // with sound?
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.dlg_action_negative).performClick()
        DartSide.waitFor { path != null }
        val started = generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(LiveWallpaperSettingDelegateActivity::class.java.name in started)
        val settings = MMKV.mmkvWithID("test", MMKV.MULTI_PROCESS_MODE)
        assertEquals(path, settings.decodeString("EXT_VIDEO_PATH"))
        assertEquals("true", settings.decodeString("EXT_OPEN_VOLUME"))
    }

    @Test
    fun likingAWallpaperCollectsItOnTheDartSideAndCountsIt() {
        val collected = mutableListOf<Any?>()
        DartSide(registerApp = false).answerRpc { c ->
            when (c.argument<String>("method")) {
                "isLogin" -> "true"
                "getWpLikeCount" -> "5"
                "collect" -> "true".also { collected += c.argument<Map<*, *>>("args")!!["collect"] }
                else -> null
            }
        }
        val activity = openPreview(StaticWallpaperItem(StaticWallpaper().apply { id = 3; contest_info = ContestInfo() }))
        val heart = activity.findViewById<View>(R.id.iv_praise)
        heart.performClick()
        DartSide.waitFor { heart.isSelected }
        assertEquals(listOf<Any?>(true), collected)
        assertEquals("6", activity.findViewById<android.widget.TextView>(R.id.tv_praise_num).text.toString())
    }

    @Test
    fun settingACallShowFromThePreviewEnablesItAndStartsItsService() {
        val app = RuntimeEnvironment.getApplication()
        PrefsStore.putBoolean("call_show_permission_check_dlg_flag", true) // its permission dialog was shown before
        val item = StaticWallpaperItem(StaticWallpaper().apply { id = 3; contest_info = ContestInfo() })
        val activity = openPreview(item)
        val path = File(app.filesDir, "call.png").path
        var done = false
        ViewModelProvider(activity)[PreviewViewModel::class.java].setCallShowWithFile(activity, path, item, false) { done = true }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(done)
        assertTrue(CallShowService2.isReady())
        assertEquals(path, CallShowService2.getWallpaperConfig()!!.wallpaperPath)
        assertEquals(CallShowService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test
    fun settingAChargeAnimationFromThePreviewDownloadsItForTheChargeScreen() {
        PrefsStore.putBoolean("charge_permission_check_dlg_flag", true) // its permission dialog was shown before
        serveAsBought()
        val item = StaticWallpaperItem(StaticWallpaper().apply {
            id = 5; contest_info = ContestInfo(); mobile_file_1k = server.url("/w/5.png").toString()
        })
        val activity = openPreview(item)
        ViewModelProvider(activity)[PreviewViewModel::class.java].setChargeAnim(item, false)
        // the downloaded image (an earlier test's config may still stand until it arrives)
        DartSide.waitFor { ChargeSettings.getWallpaperConfig()?.wallpaperPath?.let { File(it).length() > 0 } == true }
    }
}
