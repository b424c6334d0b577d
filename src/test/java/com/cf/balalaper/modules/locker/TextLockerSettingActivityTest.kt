package com.cf.balalaper.modules.locker

import android.app.usage.UsageEvents
import android.app.usage.UsageStatsManager
import android.os.Looper
import android.os.SystemClock
import android.view.WindowManagerGlobal
import com.cf.balalaper.binding.LockSecretLayoutBinding
import com.cf.balalaper.binding.WindowLockerViewBinding
import com.cf.balalaper.modules.transparentwallpaper.SkinWallpaperService
import com.cf.testing.DartSide
import com.cf.testing.WallpaperProcessApp
import org.robolectric.annotation.Config
import com.cf.cffloat.FloatWindowManager
import org.junit.Assert.assertFalse
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowUsageStatsManager
import java.time.Duration
import android.view.MotionEvent
import com.cf.balalaper.binding.TextLockerSettingActivityBinding
import com.cf.balalaper.utils.DeviceUtils
import com.github.ihsg.patternlocker.PatternLockerView
import com.tencent.mmkv.MMKV
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TextLockerSettingActivityTest {

    private fun draw(view: PatternLockerView, cells: List<Int>) {
        val size = minOf(view.width, view.height) / 3f
        val left = (view.width - size * 3) / 2f
        val top = (view.height - size * 3) / 2f
        val t = SystemClock.uptimeMillis()
        cells.forEachIndexed { i, c ->
            val x = left + size * (c % 3 + 0.5f)
            val y = top + size * (c / 3 + 0.5f)
            view.onTouchEvent(MotionEvent.obtain(t, t, if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE, x, y, 0))
        }
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0f, 0f, 0))
    }

    @Test
    fun patternDrawnTwiceBecomesTheLockerPassword() {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        val activity = Robolectric.buildActivity(TextLockerSettingActivity::class.java).setup().get()
        val root = activity.findViewById<android.view.View>(android.R.id.content)
        val view = TextLockerSettingActivityBinding.bind((root as android.view.ViewGroup).getChildAt(0)).textLocker.patternLockerView
        view.layout(0, 0, 300, 300)
        TextLockerSettingActivityBinding.bind(root.getChildAt(0)).lockerButton.performClick()

        val before = LockerManager.getLockerPwd()
        draw(view, listOf(0))
        draw(view, listOf(0, 4, 8))
        assertEquals(before, LockerManager.getLockerPwd())
        draw(view, listOf(0, 4, 8))
        assertEquals("[0, 4, 8]", LockerManager.getLockerPwd())
        assertTrue(activity.isFinishing)
    }

    /**
     * Pattern 2-4-6 and [pkg] are saved (as the settings screen saves them), Dart turns the app lock on and the
     * skin service it starts runs in the wallpaper process; [pkg] comes to the front.
     */
    private fun lockedAppInFront(pkg: String): WindowLockerViewBinding {
        val app = RuntimeEnvironment.getApplication()
        DeviceUtils.setContext(app)
        MMKV.initialize(app)
        LockerManager.saveLockerPwd("[2, 4, 6]")
        LockerManager.saveLockConfig(TextLockerCfg(app.filesDir.path + "/lock.png", false, null))
        LockerManager.saveLockedApps(listOf(pkg))
        DartSide(registerApp = false).apply { answerRpc { null } }
            .rpc("LockProxy", "set_app_lock_switch", mapOf("switch_key" to true))
        Robolectric.buildService(SkinWallpaperService::class.java, shadowOf(app).nextStartedService).create().startCommand(0, 1)
        shadowOf(app.getSystemService(UsageStatsManager::class.java)).addEvent(
            ShadowUsageStatsManager.EventBuilder.buildEvent().setPackage(pkg).setClass("$pkg.MainActivity")
                .setTimeStamp(System.currentTimeMillis() - 1000).setEventType(UsageEvents.Event.ACTIVITY_RESUMED).build()
        )
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(FloatWindowManager.isShow("tag_locker_float_window"))
        return WindowLockerViewBinding.bind(WindowManagerGlobal.getInstance().windowViews.last())
    }

    @Test
    @Config(application = WallpaperProcessApp::class)
    fun lockedAppOpensOnlyWithTheSavedPattern() {
        val view = lockedAppInFront("com.example.bank").lockerView.patternLockerView
        view.layout(0, 0, 300, 300)
        draw(view, listOf(0, 4, 8))
        assertTrue(FloatWindowManager.isShow("tag_locker_float_window"))
        draw(view, listOf(2, 4, 6))
        assertFalse(FloatWindowManager.isShow("tag_locker_float_window"))
    }

    @Test
    @Config(application = WallpaperProcessApp::class)
    fun forgottenPatternOpensWithTheSecurityAnswer() {
        LockerManager.saveLockerPwdSecret(LockerPwdSecret("颜色", "blue"))
        lockedAppInFront("com.example.mail").lockerView.ignorePwdText.performClick()
        assertTrue(FloatWindowManager.isShow("tag_forgot_pwd_float_window"))
        val secret = LockSecretLayoutBinding.bind(WindowManagerGlobal.getInstance().windowViews.last())
        secret.etAnswer.setText("red")
        secret.btnConfirm.performClick()
        assertTrue(FloatWindowManager.isShow("tag_locker_float_window"))
        secret.etAnswer.setText("blue")
        secret.btnConfirm.performClick()
        assertFalse(FloatWindowManager.isShow("tag_locker_float_window"))
    }
}
