package com.cf.balalaper.widget

import android.content.Context
import android.content.Intent
import com.cf.balalaper.widget.clickhandle.IWidgetClickHandle
import com.cf.balalaper.widget.clickhandle.WidgetHandleClickProxyActivity
import com.cf.balalaper.widget.clickhandle.buildClickIntent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class WidgetClickHandleTest {
    class RecordingHandle : IWidgetClickHandle {
        override fun handle(context: Context, intent: Intent) {
            handled += intent.getStringExtra("widgetId")!!
        }
    }

    companion object {
        val handled = mutableListOf<String>()
    }

    @Test
    fun clickIntentRunsTheNamedHandlerThroughTheProxyActivity() {
        handled.clear()
        val intent = Intent().buildClickIntent(RuntimeEnvironment.getApplication(), 42, RecordingHandle::class.java)
        val activity = Robolectric.buildActivity(WidgetHandleClickProxyActivity::class.java, intent).setup().get()

        assertEquals(listOf("42"), handled)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun aClassThatIsNoHandlerIsNotCreated() {
        handled.clear()
        val intent = Intent().buildClickIntent(RuntimeEnvironment.getApplication(), 7, RecordingHandle::class.java)
            .putExtra("key_handle_class", String::class.java.name)
        Robolectric.buildActivity(WidgetHandleClickProxyActivity::class.java, intent).setup()

        assertTrue(handled.isEmpty())
    }
}
