package com.cf.balalaper.modules.widget

import org.robolectric.annotation.GraphicsMode
import android.graphics.SurfaceTexture
import android.os.Bundle
import android.os.Looper
import android.view.TextureView
import android.view.View
import android.widget.TextView
import com.cf.balalaper.widget.presister.SnapshotStore
import com.cmcm.cfwallpaper.R
import com.idlefish.flutterboost.FlutterBoost
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@GraphicsMode(GraphicsMode.Mode.NATIVE) // RemoteViews copies each capture, as a device does
@RunWith(RobolectricTestRunner::class)
class WidgetEditActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun call(method: String, args: Any?): Any? {
        var answer: Any? = "no reply"
        FlutterBoost.instance().engine.dartExecutor.handleMessageFromDart("com.cf.channel.widget_editor",
            StandardMethodCodec.INSTANCE.encodeMethodCall(MethodCall(method, args))) { reply ->
            answer = StandardMethodCodec.INSTANCE.decodeEnvelope(reply!!)
        }
        return answer
    }

    private fun started(activity: Class<*>) = generateSequence { shadowOf(app).nextStartedActivity }.first { it.component?.className == activity.name }

    @Test
    fun editRouteShowsEachWidgetAndTakesDartsEditsAndSnapshot() {
        // as the Flutter route "native_widget_edit" does
        WidgetEditActivity.launch(app, mapOf("widget_id" to "-2", "currentIndex" to 1,
            "widgetBeanJsonList" to listOf(
                mapOf("type" to "step_count", "size" to "small", "name" to "A", "data" to mapOf("targetStepCount" to 100)),
                mapOf("type" to "step_count", "size" to "small", "name" to "B", "data" to mapOf("targetStepCount" to 200)))))
        val controller = Robolectric.buildActivity(WidgetEditActivity::class.java, started(WidgetEditActivity::class.java)).setup()
        shadowOf(Looper.getMainLooper()).idle()
        val activity = controller.get()
        assertEquals("B", activity.findViewById<TextView>(R.id.tv_title).text.toString())

        assertEquals(true, call("updateViewJsonData", mapOf("widgetConfig" to mapOf("type" to "step_count", "size" to "small", "name" to "B", "data" to "{\"targetStepCount\":900}"))))
        assertEquals(true, call("notifyItemChanged", mapOf("index" to 1)))
        assertEquals(false, call("notifyItemChanged", mapOf("index" to 2)))
        shadowOf(Looper.getMainLooper()).idle()
        val saved = Bundle().also { controller.saveInstanceState(it) }.getString("arguments")!!
        assertTrue(saved, saved.contains("\"targetStepCount\":900"))

        val path = call("takeViewSnapshot", mapOf("widgetId" to "-2")) as String
        assertTrue(File(path).length() > 0)
        assertEquals(File(path).name, SnapshotStore.getSnapshot("-2"))
    }

    @Test
    fun courseRoutePlaysTheTutorialVideoAndATapPausesIt() {
        WidgetSuitCourseActivity.startActivity(app, "https://cdn.example/course.mp4")
        val activity = Robolectric.buildActivity(WidgetSuitCourseActivity::class.java, started(WidgetSuitCourseActivity::class.java)).setup().get()
        val texture = activity.findViewById<TextureView>(R.id.texture_view)
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 720, 1280)
        shadowOf(Looper.getMainLooper()).idle()
        val play = activity.findViewById<View>(R.id.play_btn)
        assertEquals(View.GONE, play.visibility)

        // the seek bar hides 2 s after the (last) start; a tap shows it, a second tap pauses
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10))
        val bar = activity.findViewById<View>(R.id.seek_bar_container)
        assertEquals(View.GONE, bar.visibility)
        texture.performClick()
        assertEquals(View.VISIBLE, bar.visibility)
        texture.performClick()
        assertEquals(View.VISIBLE, play.visibility)
    }
}
