package com.cf.balalaper.modules.callshow

import com.cf.balalaper.common.prefs.PrefsStore
import com.cf.testing.DartSide
import android.Manifest
import android.content.ContentUris
import android.content.Context
import android.media.MediaFormat
import android.media.RingtoneManager
import android.provider.MediaStore
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.WindowManagerGlobal
import com.cf.testutil.tapOnScreen
import com.cmcm.cfwallpaper.R
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.util.DataSource
import com.cf.balalaper.common.AppDirs
import com.cf.balalaper.modules.transparentwallpaper.SkinPreviewActivity
import com.cf.balalaper.modules.callshow.core.CallShowManager
import com.cf.balalaper.modules.callshow.core.CallShowService
import com.cf.balalaper.utils.DeviceUtils
import com.cf.cffloat.FloatWindowManager
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertFalse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.junit.Assert.assertArrayEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import java.io.ByteArrayOutputStream
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CallShowTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun callShowVideoBecomesTheRingtone() {
        val sound = ByteArray(16) { it.toByte() }
        val ring = File(context.cacheDir, "call_show.mp3").apply { writeBytes(sound) }
        // the media store's first entry, which the file is copied into
        val entry = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 1)
        val stored = ByteArrayOutputStream()
        shadowOf(context.contentResolver).registerOutputStream(entry, stored)

        CallShowRingUtil.setCallRing(context, ring.absolutePath)
        assertEquals(entry, RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE))
        assertArrayEquals(sound, stored.toByteArray())
    }

    @Test
    fun twoLocalVideosSetAsCallShowGetTwoRingtones() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        PrefsStore.putBoolean("call_show_permission_check_dlg_flag", true) // its permission dialog was shown before
        val host = Robolectric.buildActivity(android.app.Activity::class.java).setup().get()
        for (name in listOf("my_clip_a", "my_clip_b")) {
            val video = File(app.filesDir, "$name.mp4").apply { writeBytes(ByteArray(16)) }
            ShadowMediaExtractor.addTrack(DataSource.toDataSource(video.path),
                MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_AAC, 44100, 1), ByteArray(64) { it.toByte() })
            SkinPreviewActivity.start(host, video.path, true, 5) // as the call-show preview's local upload does
            val preview = Robolectric.buildActivity(SkinPreviewActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
            preview.findViewById<View>(R.id.iv_set_as_call).performClick() // with its sound (the default)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(video.path, CallShowSettings.getWallpaperConfig()!!.wallpaperPath)
        }
        assertTrue(File(AppDirs.extractDir, "my_clip_a.mp3").length() > 0)
        assertTrue(File(AppDirs.extractDir, "my_clip_b.mp3").length() > 0)
    }

    /** Answering elsewhere (off hook), answer and hang-up are in this test too: CallShowManager keeps the first TelephonyManager it is given for the process. */
    @Test
    fun ringingCallShowsTheOverlayWhichIdleAnswerOrHangUpRemoves() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        // a new process makes its own manager (an earlier test's wallpaper-process start may have made one)
        ReflectionHelpers.setStaticField(CallShowManager::class.java, "instance", null)
        // the phone permissions that PermissionHelper.requestPhonePermissions asks for together
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ANSWER_PHONE_CALLS,
            Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG)
        CallShowSettings.setCallShowEnabled(true)
        CallShowSettings.saveWallpaperConfig(app.filesDir.path + "/call.mp4", true, "")

        CallShowService.start(app)
        Robolectric.buildService(CallShowService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        for (end in listOf(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.CALL_STATE_OFFHOOK)) {
            telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086")
            assertTrue(FloatWindowManager.isShow("float_tag_call_show"))
            telephony.setCallState(end, null)
            assertFalse(FloatWindowManager.isShow("float_tag_call_show"))
        }
        telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)

        for (button in listOf(R.id.ll_answer, R.id.ll_hang_up)) {
            telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086")
            tapOnScreen(WindowManagerGlobal.getInstance().windowViews.last().findViewById(button))
            assertFalse(FloatWindowManager.isShow("float_tag_call_show"))
            telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, null)
        }
    }

    @Test
    fun dartCallShowSwitchStartsTheServiceOnlyWhenReadyAndOffStopsIt() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val dart = DartSide(registerApp = false).apply { answerRpc { null } }
        val actions = { generateSequence { shadowOf(app).nextStartedService }.map { it.action }.toList() }
        actions()
        PrefsStore.putString("call_show_wp_cfg", "") // earlier tests of this process may have chosen one
        dart.rpc("ChargeProxy", "set_call_show_switch", mapOf("key_result" to true))
        assertTrue(actions().isEmpty()) // no call-show video chosen yet
        CallShowSettings.saveWallpaperConfig(app.filesDir.path + "/call.mp4", true, "")
        dart.rpc("ChargeProxy", "set_call_show_switch", mapOf("key_result" to true))
        assertTrue(actions().contains("action_start_call_show"))
        assertEquals(true, dart.rpc("ChargeProxy", "get_call_show_switch"))
        dart.rpc("ChargeProxy", "set_call_show_switch", mapOf("key_result" to false))
        assertTrue(actions().contains("action_stop_call_show"))
    }
}
