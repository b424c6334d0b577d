package com.cmcm.shortcut

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.ResolveInfo
import android.content.pm.ShortcutManager
import android.provider.Settings
import com.cf.testing.DartSide
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class KsShortcutPluginTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dart = DartSide()
    private val channel = "ks_shortcut_plugin"

    private fun appInfo(uid: String, label: String) =
        mapOf("label" to label, "uid" to uid, "pkg_name" to "com.other.app", "class_name" to "com.other.app.Main", "icon" to "")

    @Test
    fun batchCreatesShortcutsOneByOneAndUpdatesAPinnedOne() {
        dart.listen(channel)
        dart.send(channel, "batchRequestPinShortcut",
            mapOf("appInfoList" to listOf(appInfo("1", "Camera"), appInfo("2", "Clock")), "permissionState" to 0))
        ShadowLooper.idleMainLooper()

        val shortcutManager = app.getSystemService(ShortcutManager::class.java)
        assertEquals(setOf("cm_wallpaper_1", "cm_wallpaper_2"), shortcutManager.pinnedShortcuts.map { it.id }.toSet())
        assertEquals("com.other.app", shortcutManager.pinnedShortcuts.first().intent!!.getStringExtra("pkg_name"))
        assertEquals(listOf(
            mapOf("isBatchRequest" to true, "isNewShortcut" to true, "label" to "Camera"),
            mapOf("isBatchRequest" to true, "isNewShortcut" to true, "label" to "Clock")), dart.received.map { it.arguments })

        dart.send(channel, "requestPinShortcut", mapOf("appInfo" to appInfo("1", "Camera 2"), "permissionState" to 0))
        ShadowLooper.idleMainLooper()
        assertEquals(mapOf("isBatchRequest" to false, "isNewShortcut" to false, "label" to "Camera 2"), dart.received.last().arguments)
        assertEquals(2, shortcutManager.pinnedShortcuts.size)
    }

    @Test
    fun listsLauncherAppsWithoutItselfAndFindsThemByPackage() {
        AppInfoProvider.HELPER.setCachedAppInfos(null) // another test's widget may have filled the process-wide cache
        val other = ResolveInfo().apply {
            nonLocalizedLabel = "Other"
            activityInfo = ActivityInfo().apply {
                packageName = "com.other.app"
                name = "com.other.app.Main"
                applicationInfo = ApplicationInfo().apply { packageName = "com.other.app"; uid = 10123 }
            }
        }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), other)

        val all = dart.call(channel, "getAllAppInfo", mapOf("isFilterSelf" to true, "isExtractIcon" to false)) as Map<*, *>
        assertEquals(listOf(mapOf("pkg_name" to "com.other.app", "class_name" to "com.other.app.Main", "label" to "Other",
            "uid" to "10123", "is_system_app" to false, "icon" to "")), all["app_info"])
        assertEquals(true, dart.call(channel, "isInstalled", mapOf("pkgName" to "com.other.app")))
        assertEquals(false, dart.call(channel, "isInstalled", mapOf("pkgName" to "com.other")))
    }

    @Test
    fun settingsOpenOnlyWhenTheLauncherRefusesShortcuts() {
        assertEquals(0, dart.call(channel, "checkPermission"))
        assertEquals(false, dart.call(channel, "tryOpenSetting"))

        shadowOf(app.getSystemService(ShortcutManager::class.java)).setIsRequestPinShortcutSupported(false)
        assertEquals(-1, dart.call(channel, "checkPermission"))
        assertEquals(true, dart.call(channel, "tryOpenSetting"))
        val opened = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, opened.action)
        assertEquals("package:" + app.packageName, opened.dataString)
    }
}
