// Pending (P18): move to src/test/java/com/cf/balalaper/modules/charge/ once ChargeActivity and the P17 skin files come in
// (ChargeProxy, SoundPlayer, ToastUtils (P02), VideoTouchView (P05), IslandProxy (P15)).
// Passed here (23:45 UTC) with throwaway stand-ins for the waited-for P01/P02/P10/P15 classes.
package com.cf.balalaper.modules.charge

import android.content.Intent
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperManager
import com.cf.balalaper.utils.DeviceUtils
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ChargeScreenTest {
    @Test
    fun powerConnectedOpensTheChargeScreen() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        ChargeSettings.saveWallpaperConfig(app.filesDir.path + "/charge.png", false, "")
        ChargeSettings.setWallpaperEnabled(true)
        SkinWallpaperManager.startListening()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertEquals(ChargeActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
