package com.cf.balalaper.modules.charge

import android.content.Intent
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperManager
import com.cf.balalaper.utils.DeviceUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChargeScreenTest {
    @Test
    fun powerConnectedOpensTheChargeScreenAndUnplugClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        ChargeSettings.saveWallpaperConfig(app.filesDir.path + "/charge.png", false, "")
        ChargeSettings.setWallpaperEnabled(true)
        SkinWallpaperManager.startListening()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ChargeActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(ChargeActivity::class.java, started).setup().get()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }
}
