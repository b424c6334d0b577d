package com.cf.balalaper.modules.transparentwallpaper.player

import android.graphics.Bitmap
import android.widget.FrameLayout
import android.widget.ImageView
import com.cf.balalaper.utils.DeviceUtils
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SkinWallpaperPlayerTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun anImageSkinIsShownInItsContainerAndAMissingFileShowsNothing() {
        DeviceUtils.setContext(app)
        val container = FrameLayout(app)
        val player = SkinWallpaperPlayer(app)

        player.play(container, false, File(app.filesDir, "missing.png").path)
        assertEquals(0, container.childCount)

        val image = File(app.filesDir, "skin.png")
        image.outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        player.play(container, false, image.path)
        assertEquals(1, container.childCount)
        assertNotNull(container.getChildAt(0).findViewById<ImageView>(R.id.wallpaper_image))
    }
}
