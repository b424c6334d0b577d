package com.cf.balalaper.widget.widgets.power

import android.content.Intent
import android.os.BatteryManager
import android.os.Environment
import android.os.Looper
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.BaseWidget2
import com.cf.balalaper.widget.widgets.performance2.PerformanceType1Widget
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowStatFs

@RunWith(RobolectricTestRunner::class)
class InfoWidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun render(widget: BaseWidget2, type: WidgetType, json: String): RemoteViews? {
        DeviceUtils.setContext(context)
        var views: RemoteViews? = null
        widget.renderData(WidgetRenderData(json, true, 5, type)) { id, _, v ->
            assertEquals(R.id.widget_root, id); views = v
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertNotNull(views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable)
        return views
    }

    @Test
    fun powerWidgetShowsTheBatteryLevel() {
        context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50))
        val tag = "small_power1_5"
        val widget = PowerSmallWidget(context, tag)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.power_small_type1, widget.getWidth2(), widget.getHeight2(), tag))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020"}""")
        assertEquals("90%", drawn.findViewById<TextView>(R.id.tv_power).text.toString())
    }

    @Test
    fun performanceWidgetShowsStorageNumbers() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // 4096-byte blocks: 16 GB in all, 4 GB available
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4_194_304, 1_048_576, 1_048_576)
        val widget = PerformanceType1Widget(context, "small_performance1_5")
        val size = widget.getHeight()
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.cf_wallpaper_small_performance_type1_widget_layout, size, size))
        render(widget, WidgetType.LITTE, """{"textColor":"#FF202020"}""")
        assertEquals("4.0GB", drawn.findViewById<TextView>(R.id.tv_remaining).text.toString())
        assertEquals("16GB", drawn.findViewById<TextView>(R.id.tv_all).text.toString())
        assertEquals("25%", drawn.findViewById<TextView>(R.id.tv_cur_progress).text.toString())
    }
}
