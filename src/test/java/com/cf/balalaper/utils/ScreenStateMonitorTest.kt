package com.cf.balalaper.utils

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class ScreenStateMonitorTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun resumed(pkg: String) = shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
        ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.Main")
            .setEventType(UsageEvents.Event.ACTIVITY_RESUMED).setTimeStamp(System.currentTimeMillis() - 1).build())

    @Test
    fun listenersHearWhenTheHomeScreenComesToTheFrontAndLeaves() {
        DeviceUtils.setContext(app)
        // an earlier test's wallpaper-process start may have left the monitor running on that test's context
        val monitor = ScreenStateMonitor.instance
        ReflectionHelpers.getField<MutableList<*>>(monitor, "listeners").clear()
        ReflectionHelpers.setField(monitor, "started", false)
        ReflectionHelpers.setField(monitor, "screenReceiver", null)
        ReflectionHelpers.setField(monitor, "inForeground", false)
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME),
            ResolveInfo().apply { isDefault = true; activityInfo = ActivityInfo().apply { packageName = "com.launcher"; name = "Home" } })
        val heard = ArrayList<Boolean>()
        val listener = object : ScreenStateMonitor.StateListener {
            override fun onForegroundChanged(isInForeground: Boolean) { heard.add(isInForeground) }
        }
        resumed("com.launcher")
        ScreenStateMonitor.instance.addListener(listener)
        try {
            assertEquals(listOf(true), heard)

            // an app opens from the home screen; after unlocking, the check finds it in front
            resumed("com.other.app")
            app.sendBroadcast(Intent(Intent.ACTION_SCREEN_OFF))
            app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(true, false), heard)
        } finally {
            ScreenStateMonitor.instance.removeListener(listener)
        }
    }
}
