package com.cf.balalaper.modules.island

// P15: waits for the start-chain cycle (IslandViewHolder -> LottieAnimUtil (P18) -> IslandProxy ->
// WpHttpUtilWrapper (P02) -> MainApplication (P01)); move to src/test/java/com/cf/balalaper/modules/island/ then.

import android.app.Notification
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import com.cf.balalaper.modules.island.server.IslandService
import com.cf.balalaper.modules.island.server.IslandStateManager
import com.cf.balalaper.modules.notification.MyNotificationListenerService
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.cmcm.cfwallpaper.R
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class IslandTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun postedWeChatMessageReachesTheIsland() {
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        IslandStateManager.getInstance().start()
        assertNull(shadowOf(app).nextStartedService) // the island switch is off by default

        IslandConfig.setSwitchAll(true)
        IslandStateManager.getInstance().start()
        Robolectric.buildService(IslandService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)

        val notification = Notification.Builder(app, "msg").setSmallIcon(R.drawable.icon)
            .setContentTitle("Alice").setContentText("hi").build()
        val listener = Robolectric.buildService(MyNotificationListenerService::class.java).create().get()
        listener.onNotificationPosted(
            StatusBarNotification("com.tencent.mm", "com.tencent.mm", 1, null, 0, 0, 0, notification, Process.myUserHandle(), 0L)
        )
        shadowOf(Looper.getMainLooper()).idle()

        val state = shadowOf(app).broadcastIntents.last { it.action == "action_cfwallpaper_island_state_broadcast" }
        assertEquals(IslandType.MESSAGE.type, state.getIntExtra("type", -1))
        assertTrue(FloatWindowManager.isShow("island_float_tag"))
    }
}
