// Pending (P17): move to src/test/java/com/cf/balalaper/modules/locker/ once LockerManager and ToastUtils (P02) come in.
// Passed here (23:45 UTC) with throwaway stand-ins for the waited-for P01/P02/P10/P15 classes.
package com.cf.balalaper.modules.locker

import android.os.SystemClock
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

        draw(view, listOf(0))
        draw(view, listOf(0, 4, 8))
        assertEquals("", LockerManager.getLockerPwd())
        draw(view, listOf(0, 4, 8))
        assertEquals("[0, 4, 8]", LockerManager.getLockerPwd())
        assertTrue(activity.isFinishing)
    }
}
