package com.cf.balalaper.modules.charge

import android.Manifest
import android.app.AppOpsManager
import android.view.MotionEvent
import com.cf.balalaper.modules.sound.SoundRecordDialog
import com.cf.testutil.touchOnScreen
import android.os.Process
import com.cf.balalaper.modules.charge.sound.SoundSettingDialog
import org.robolectric.shadows.ShadowDialog
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.MockResponse
import com.cmcm.cfwallpaper.R
import com.cf.balalaper.modules.previewlist.PreviewViewModel
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import androidx.fragment.app.FragmentActivity
import android.provider.Settings
import com.cf.testing.DartSide
import android.content.Intent
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.testing.WallpaperProcessApp
import org.robolectric.annotation.Config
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
    @Config(application = WallpaperProcessApp::class) // the wallpaper process's start runs the skin listener
    fun dartSwitchesChargeWallpaperOnThenPlugInOpensTheChargeScreenAndUnplugClosesIt() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val dart = DartSide(registerApp = false).apply { answerRpc { null } }
        ChargeSettings.saveWallpaperConfig(app.filesDir.path + "/charge.png", false, "")
        dart.rpc("ChargeProxy", "set_charge_wallpaper_switch", mapOf("switch_key" to true))
        assertEquals(true, dart.rpc("ChargeProxy", "get_charge_wallpaper_switch"))
        val service = generateSequence { shadowOf(app).nextStartedService }.first { it.action == "start_charge_wallpaper_service" }
        Robolectric.buildService(SkinWallpaperService::class.java, service).create().startCommand(0, 1)

        app.sendBroadcast(Intent(Intent.ACTION_POWER_CONNECTED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(ChargeActivity::class.java.name, started.component!!.className)

        val screen = Robolectric.buildActivity(ChargeActivity::class.java, started).setup().get()
        app.sendBroadcast(Intent(Intent.ACTION_POWER_DISCONNECTED))
        shadowOf(android.os.Looper.getMainLooper()).idle()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun missingWriteSettingsPermissionIsReportedAndRequestedForDart() {
        val app = RuntimeEnvironment.getApplication()
        val dart = DartSide(registerApp = false).apply { answerRpc { null } }
        shadowOf(app.getSystemService(AppOpsManager::class.java))
            .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        assertEquals(false, dart.rpc("ChargeProxy", "get_sys_setting_permission"))
        dart.rpc("ChargeProxy", "open_sys_setting_permission")
        val request = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.action)
        assertEquals("package:" + app.packageName, request.dataString)
    }

    /** Serves the charge catalogue (ckey android_charge_anim_and_sound) as the app server; the cached one is dropped. */
    private fun <T> withCatalogue(block: (MockWebServer) -> T): T {
        ChargeDataMgr::class.java.getDeclaredField("chargeData").apply { isAccessible = true }.set(ChargeDataMgr, null)
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("""{"resp_common":{"ret":0},"data":{"anim_list":[
            {"anim_id":"a1","preview_img_url":"p1.png","bg_lottie_url":"a1.json"},{"anim_id":"a2","preview_img_url":"p2.png","bg_lottie_url":"a2.json"}],
            "sound_data":{"connect_list":[{"sound_id":"s1","sound_name":"ding","sound_url":"/sdcard/ding.mp3"}]}}}"""))
        server.start()
        System.setProperty("wp.api.host", server.url("/").toString().trimEnd('/'))
        try {
            return block(server)
        } finally {
            System.clearProperty("wp.api.host")
            server.shutdown()
        }
    }

    @Test
    fun chargeAnimationIsChosenFromTheServerCatalogue() = withCatalogue { server ->
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val model = ViewModelProvider(activity).get(PreviewViewModel::class.java)
        ChargeAnimDialog(activity, model).show() // as the charge preview's animation button
        val list = ShadowDialog.getLatestDialog().findViewById<RecyclerView>(R.id.charge_anim_list)
        DartSide.waitFor { list.adapter!!.itemCount == 2 }
        assertEquals("android_charge_anim_and_sound", server.takeRequest().requestUrl!!.queryParameter("ckey"))
        list.measure(0, 0)
        list.layout(0, 0, 1080, 1920)
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals("a2", model.getAnimItemLiveData().value!!.animId)
    }

    @Test
    fun connectSoundIsSetFromTheCatalogueAndTurnsTheBeepOn() = withCatalogue {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        ChargeSettings.setBeepEnabled(false)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SoundSettingDialog(activity, 2).show() // the preview's "connect sound" button
        var row: android.view.View? = null
        DartSide.waitFor { row = ShadowDialog.getLatestDialog().window!!.decorView.findViewById(R.id.btn_settings); row != null }
        row!!.performClick()
        assertEquals("/sdcard/ding.mp3", ChargeSettings.getSoundPowerConnectUrl())
        assertTrue(ChargeSettings.isBeepSwitchOn())
        assertTrue(generateSequence { shadowOf(app).nextStartedService }.any { it.action == "start_charge_wallpaper_service" })
    }

    @Test
    fun aSoundRecordedByHoldingTheRecordButtonBecomesTheConnectSound() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        SoundSettingDialog(activity, 0).show() // the preview's custom sound button: the custom tab
        var record: android.view.View? = null
        DartSide.waitFor { record = ShadowDialog.getLatestDialog().window!!.decorView.findViewById(R.id.sound_power_connect_record); record != null }
        record!!.performClick()
        val recorder = ShadowDialog.getLatestDialog()
        assertTrue(recorder is SoundRecordDialog)
        val button = recorder.findViewById<android.view.View>(R.id.record_btn_root)
        touchOnScreen(button, MotionEvent.ACTION_DOWN) // held while it records
        touchOnScreen(button, MotionEvent.ACTION_UP)
        recorder.findViewById<android.view.View>(R.id.use_record_sound).performClick()
        val path = ChargeSettings.getCustomSoundPowerConnectUrl()
        assertTrue(path.isNotEmpty())
        assertEquals(path, ChargeSettings.getSoundPowerConnectUrl())
    }
}
