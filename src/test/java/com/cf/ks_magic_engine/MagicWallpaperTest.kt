package com.cf.ks_magic_engine

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.os.IBinder
import android.os.Looper
import android.service.wallpaper.WallpaperService
import com.cf.effects.downloader.EffectInfo
import com.cf.effects.render.EffectRenderer
import com.cf.ks_magic_engine.data.IWallpaperService
import com.cf.ks_magic_engine.data.LiveWallpaperInfo
import com.cf.ks_magic_engine.data.LiveWallpaperParcel
import com.cf.ks_magic_engine.service.binderpool.BinderPool
import com.cf.ks_magic_engine.service.binderpool.BinderPoolService
import com.cf.ks_magic_engine.service.wallpeprservice.LiveWallpaperServiceFirst
import com.cf.ks_magic_engine.store.DefaultEffectProvider
import com.cmcm.wallpaperconfig.config.ConfigManager
import org.junit.Assert.assertEquals
import com.cf.testing.DartSide
import com.cf.testutil.attachEngine
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MagicWallpaperTest {


    /** The renderer of a new engine whose surface is up, as the system shows the wallpaper. */
    private fun shownRenderer(preview: Boolean): EffectRenderer {
        val engine = Robolectric.setupService(LiveWallpaperServiceFirst::class.java).onCreateEngine()
        attachEngine(engine, preview)
        engine.onCreate(engine.surfaceHolder)
        engine.onSurfaceCreated(engine.surfaceHolder)
        return engine.javaClass.getDeclaredField("effectPlayer").apply { isAccessible = true }.get(engine) as EffectRenderer
    }

    private fun shownEffect(preview: Boolean): String = shownRenderer(preview).getEffectName()

    @Test
    fun expiredPaidEffectFallsBackToDefaultOnTheHomeScreenOnly() {
        Robolectric.setupService(LiveWallpaperServiceFirst::class.java) // gives the store its context
        val paid = LiveWallpaperInfo(1, 1, "", 7, EffectInfo("gold_rain", 1, "Gold rain")).apply { mIsExpireEffect = true }
        ConfigManager.getInstance().saveInfo(paid)

        assertEquals("gold_rain", shownEffect(preview = true))
        assertEquals(DefaultEffectProvider.DEFAULT_EFFECT_NAME, shownEffect(preview = false))

        paid.mIsExpireEffect = false
        ConfigManager.getInstance().saveInfo(paid)
        assertEquals("gold_rain", shownEffect(preview = false))
    }

    // native graphics: the picture is decoded as a device does
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun chosenPictureIsTheWallpaperBackground() {
        val app = RuntimeEnvironment.getApplication()
        val picture = File(app.filesDir, "bg.png")
        picture.outputStream().use {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.BLUE) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        Robolectric.setupService(LiveWallpaperServiceFirst::class.java)
        ConfigManager.getInstance().saveInfo(LiveWallpaperInfo(1, 1, picture.path, 3, EffectInfo("snow", 0, "Snow")))

        val renderer = shownRenderer(preview = false)
        val background = EffectRenderer::class.java.getDeclaredField("background").apply { isAccessible = true }
        DartSide.waitFor { background.get(renderer) != null }
        assertEquals(Color.BLUE, ((background.get(renderer) as Pair<*, *>).first as Bitmap).getPixel(4, 4))
    }

    @Test
    fun binderPoolGivesTheWallpaperProcessTheAppStore() {
        val app = RuntimeEnvironment.getApplication()
        Robolectric.setupService(LiveWallpaperServiceFirst::class.java)
        val pool = Robolectric.setupService(BinderPoolService::class.java).onBind(Intent())
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, BinderPoolService::class.java), pool)

        var binder: IBinder? = null
        BinderPool.connect(app, 1, object : BinderPool.Callback() {
            override fun onBinderReady(ready: IBinder?) {
                binder = ready
            }
        })
        shadowOf(Looper.getMainLooper()).idle()
        val store = IWallpaperService.Stub.fromBinder(binder)!!
        store.updateInfo(LiveWallpaperParcel(LiveWallpaperInfo(1, 1, "/sdcard/bg.png", 3, EffectInfo("snow", 0, "Snow"))))
        assertEquals("snow", store.getInfo()!!.info.getEffectInfo()!!.mName)
        assertEquals("/sdcard/bg.png", ConfigManager.getInstance().currentInfo!!.getWallpaperPath())
    }
}
