package com.cf.balalaper

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cf.balalaper.common.flutter.FlutterPrefs
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The start command: launches the manifest's LAUNCHER activity, follows started activities and prints each screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun launcherLeadsToTheMainScreen() {
        val app = RuntimeEnvironment.getApplication()
        FlutterPrefs.init(app)
        FlutterPrefs.setBoolean("isShowedPrivacyDlg", true) // a returning user: no privacy dialog
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        var activity: Activity? = null
        repeat(5) {
            @Suppress("UNCHECKED_CAST")
            val cls = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(cls, intent).setup().get()
            println("== ${cls.simpleName}: ${texts(activity!!.window.decorView)}")
            val next = waitForNext(activity!!) ?: return@repeat
            intent = next
        }
        assertEquals(MainActivity::class.java, activity!!.javaClass)
        assertEquals(true, texts(activity!!.window.decorView).containsAll(listOf("壁纸", "3D", "主题", "组件", "我的")))
    }

    private fun waitForNext(activity: Activity): android.content.Intent? {
        val end = System.currentTimeMillis() + 8000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            if (activity is MainActivity) return null // its home pop-ups open Flutter dialogs on top
            shadowOf(activity).nextStartedActivity?.let { return it }
            Thread.sleep(20)
        }
        return null
    }

    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> emptyList()
        v is TextView -> listOf(v.text.toString()).filter { it.isNotBlank() }
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }
}
