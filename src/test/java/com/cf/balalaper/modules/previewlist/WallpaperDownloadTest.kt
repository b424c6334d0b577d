package com.cf.balalaper.modules.previewlist

import android.app.WallpaperManager
import android.graphics.Bitmap
import android.os.Environment
import android.view.View
import com.cf.balalaper.modules.common.beans.ContestInfo
import com.cf.balalaper.modules.common.beans.staticwp.StaticWallpaper
import com.cf.balalaper.modules.common.list_data_adapter.StaticWallpaperItem
import com.cf.balalaper.modules.previewlist.data.PreviewParams
import com.cf.cfflutterplugin.cf_flutter_plugin.WallpaperPlugin
import com.cf.testing.DartSide
import com.cf.testing.dartRpc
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

    @Test
    fun settingAStaticWallpaperDownloadsItAndDartSetsItOnTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        val png = Buffer()
        Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png.outputStream())
        server.dispatcher = object : Dispatcher() { // the preview's image and the download
            override fun dispatch(request: RecordedRequest) = MockResponse().setBody(png.clone())
        }
        val dart = DartSide(WallpaperPlugin()) // the Dart side sets a wallpaper through cf_flutter_plugin
        dartRpc { _, method, args ->
            when (method) {
                "isLogin", "checkWpHasBuy" -> "true"
                "isVip" -> "false"
                "setStaticWpToHome" -> "1".also {
                    dart.send("cf_flutter_plugin", "setPhotoHomeWallpaper", mapOf("path" to (args as Map<*, *>)["filePath"]))
                }
                else -> null
            }
        }
        val item = StaticWallpaperItem(StaticWallpaper().apply {
            id = 3; contest_info = ContestInfo(); mobile_file_1k = server.url("/w/3.png").toString()
        })
        PreviewLauncher.launch(app, PreviewParams(list = listOf(item)))
        val activity = Robolectric.buildActivity(PreviewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        activity.findViewById<View>(R.id.tv_setting_wallpaper).performClick()
        DartSide.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_setting_desk).performClick()
        DartSide.waitFor { shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM) != null }
    }
}
