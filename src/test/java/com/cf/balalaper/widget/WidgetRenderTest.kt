// Pending (P10): move to src/test/java/com/cf/balalaper/widget/ once MainActivity, MainApplication (manifest application) and the P10 files
// excluded for them are in the build. Both passed here with stand-in MainActivity/MainApplication (MMKV.initialize + DeviceUtils.setContext).
package com.cf.balalaper.widget

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.presister.WidgetRepository
import com.cf.balalaper.widget.provider.PaperAppWidgetProvider
import com.cf.stepcount.StepRecordRepository
import com.cf.stepcount.b.StepRecord
import com.cf.stepcount.c.DateUtils2
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()
    private val manager = AppWidgetManager.getInstance(context)

    @Test
    fun providerRendersTheStoredStepWidgetForItsId() {
        StepRecordRepository(context).replace(StepRecord(DateUtils2.formatDate(), 1234, 1L))
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]
        WidgetRepository.saveWidgetData(id.toString(),
            """{"id":"$id","type":"step_count","size":"small","name":"step","data":"{\"targetStepCount\":2000,\"textColor\":\"#FF000000\"}"}""")

        PaperAppWidgetProvider().onUpdate(context, manager, intArrayOf(id))
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val shown = shadowOf(manager).getViewFor(id).findViewById<ImageView>(R.id.iv_widget)
        assertNotNull(shown.drawable)
        val size = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.step_count_small_type1, size, size, "small_step_count_$id"))
        assertEquals("1234", drawn.findViewById<TextView>(R.id.tv_step_count).text.toString())
    }

    @Test
    fun widgetWithoutConfigShowsTheSetupLayoutThatOpensTheEditor() {
        val id = shadowOf(manager).createWidgets(PaperAppWidgetProvider::class.java, R.layout.widget_setting_layout, 1)[0]

        PaperAppWidgetProvider().onUpdate(context, manager, intArrayOf(id))

        val view = shadowOf(manager).getViewFor(id)
        view.findViewById<android.view.View>(R.id.widget_setting_layout).performClick()
        val started: Intent = shadowOf(context).nextStartedActivity
        assertEquals(id, started.getIntExtra("com.cf.paper.extra_pending_app_widget_id", -1))
        assertEquals("small", started.getStringExtra("com.cf.paper.extra_pending_app_widget_size"))
    }
}
