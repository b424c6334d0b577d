package com.cf.balalaper.fileprovider

import androidx.core.content.FileProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PaperFileProviderTest {
    @Test
    fun sharesAnAppFileUnderItsAuthorityAndReadsItBack() {
        val app = RuntimeEnvironment.getApplication()
        val authority = PaperFileProvider.getAuthority(app)
        val file = File(app.filesDir, "share/wallpaper.txt").apply { parentFile!!.mkdirs(); writeText("paper") }

        val uri = FileProvider.getUriForFile(app, authority, file)

        assertEquals("content://com.cmcm.cfwallpaper.PaperFileProvider/files/share/wallpaper.txt", uri.toString())
        assertEquals("paper", app.contentResolver.openInputStream(uri)!!.reader().readText())
    }
}
