package com.cf.balalaper.modules.previewlist

import android.os.Environment
import android.os.Looper
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.UncachedDownloader
import com.cf.balalaper.modules.previewlist.download.buildGalleryFilePath
import okhttp3.mockwebserver.MockResponse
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

/** P05 job 4: a wallpaper image is downloaded into DCIM/balala, and a second download is served locally. */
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
}
