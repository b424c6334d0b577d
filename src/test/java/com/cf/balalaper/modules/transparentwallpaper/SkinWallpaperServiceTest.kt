package com.cf.balalaper.modules.transparentwallpaper

import com.cmcm.cfwallpaper.R
import android.view.View
import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.graphics.Bitmap
import android.os.Looper
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperCfg
import com.cf.balalaper.modules.transparentwallpaper.launch.SkinWallpaperSettings
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.tencent.mmkv.MMKV
import android.view.WindowManager
import android.view.WindowManagerGlobal
import com.cf.testing.WallpaperProcessApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowUsageStatsManager
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SkinWallpaperServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A small skin picture in the app's files, with the app's context and key-value store set up. */
    private fun skinImage(name: String): File {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        return File(app.filesDir, name).apply {
            outputStream().use { Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        }
    }

    /** [pkg]'s activity [cls] comes to the front; the skin library looks once a second. */
    private fun inFront(pkg: String, cls: String, ago: Long) {
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
            ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass(cls)
                .setTimeStamp(System.currentTimeMillis() - ago).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build()
        )
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test
    @Config(application = WallpaperProcessApp::class) // the wallpaper process's start runs the skin listener
    fun skinServiceStartsAndShowsTheSkinOverWeChat() {
        val image = skinImage("skin.png")
        SkinWallpaperSettings.saveWxCfg(SkinWallpaperCfg(image.path, 0.5f, false))
        SkinWallpaperSettings.setWxSwitch(true)

        SkinWallpaperService.startSkinService(app)
        // the wallpaper process's start may have started other modules' services before
        val intent = generateSequence { shadowOf(app).nextStartedService }.first { it.action == SkinWallpaperService.ACTION_START_SKIN }
        val service = Robolectric.buildService(SkinWallpaperService::class.java, intent).create().startCommand(0, 1).get()
        assertNotNull(shadowOf(service).lastForegroundNotification)

        inFront("com.tencent.mm", "com.tencent.mm.ui.LauncherUI", 1000)
        assertTrue(FloatWindowManager.isShow("tag_float_window"))
        val float = WindowManagerGlobal.getInstance().windowViews.last()
        assertEquals(0.5f, (float.layoutParams as WindowManager.LayoutParams).alpha)
        inFront("com.android.launcher3", "com.android.launcher3.Launcher", 500)
        assertFalse(FloatWindowManager.isShow("tag_float_window"))
    }

    @Test
    fun localSkinPreviewSetsTheSkinForWeChatAndQqAndStartsTheService() {
        val image = skinImage("my_skin.png")
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        SkinPreviewActivity.start(host, image.path, false, 2) // as the skin preview's local upload does
        val preview = Robolectric.buildActivity(SkinPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        preview.findViewById<View>(R.id.skin_set_as_skin).performClick() // both apps are chosen by default
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(image.path, SkinWallpaperSettings.getWxCfg().wallpaperPath)
        assertEquals(image.path, SkinWallpaperSettings.getQqCfg().wallpaperPath)
        assertTrue(SkinWallpaperSettings.isWxSwitchOn() && SkinWallpaperSettings.isQqSwitchOn())
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.action == SkinWallpaperService.ACTION_START_SKIN })
    }
}
