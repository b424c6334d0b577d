package com.cf.balalaper.widget.widgets.stepcount

import android.graphics.Rect
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RemoteViews
import android.widget.TextView
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.loader.InflaterKey
import com.cf.balalaper.widget.loader.ViewCache
import com.cf.balalaper.widget.provider.WidgetProvider
import com.cf.balalaper.widget.provider.WidgetRenderData
import com.cf.balalaper.widget.provider.WidgetType
import com.cf.balalaper.widget.widgets.RenderedWidgetCache
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cf.stepcount.StepRecordRepository
import com.cf.stepcount.b.StepRecord
import com.cf.stepcount.c.DateUtils
import com.cf.testutil.idsOutside
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class StepWidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()

    @org.junit.Before
    fun freshProcess() = com.cf.testutil.resetStepCountManager()

    @Test
    fun smallStepWidgetRendersTodaysStepsIntoABitmapRemoteView() {
        DeviceUtils.setContext(context) // as MainApplication.attachBaseContext does
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(), 1234, 1L))
        val tag = "small_step_count2_7"
        val size = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        // The widget draws into the view ViewCache keeps (weakly) for its layout, size and tag.
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.step_count_small_type2, size, size, tag))
        var result: Triple<Int, Long, RemoteViews?>? = null
        SmallStepTargetWidget(context, tag).renderData(
            WidgetRenderData("""{"targetStepCount":2000,"textColor":"#FF202020"}""", true, 7, WidgetType.LITTE)
        ) { id, delay, views -> result = Triple(id, delay, views) }
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val (clickId, delay, views) = result!!
        assertEquals(R.id.widget_root, clickId)
        assertEquals(60_000L, delay)
        val shown = views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget)
        assertNotNull(shown.drawable)
        assertEquals("1234", drawn.findViewById<TextView>(R.id.tv_step_count).text.toString())
        assertEquals(context.getString(R.string.kilometer, "0.9"), drawn.findViewById<TextView>(R.id.tv_km_count).text.toString())
        assertEquals(context.getString(R.string.today_step_finish, "61%"), drawn.findViewById<TextView>(R.id.tv_step_progress_txt).text.toString())
        assertEquals(context.getString(R.string.target_step, "2000"), drawn.findViewById<TextView>(R.id.tv_target_step).text.toString())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as a device draws it
    fun stepWidgetsKeepEachOfTheirViewsInsideTheWidget() {
        DeviceUtils.setContext(context)
        RenderedWidgetCache.remove("9") // ids start again in each test, the render cache lives on
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(), 1234, 1L))
        val small = listOf("step_count", "step_count2", "step_count3", "step_count4", "step_count5").map { WidgetType.LITTE to it }
        for ((size, type) in small + listOf("step_count", "step_count2", "step_count5").map { WidgetType.MEDIUM to it }) {
            val widget = WidgetFactory.getWidget(context, size, type, "9") as StepWidgetBase
            val drawn = ViewCache.getView(context, InflaterKey(widget.getLayoutId(), widget.getWidth(), widget.getHeight(), "${WidgetProvider.typeKey(size)}_${type}_9"))
            widget.renderData(WidgetRenderData("""{"targetStepCount":2000}""", true, 9, size)) { _, _, _ -> }
            shadowOf(android.os.Looper.getMainLooper()).idle()

            val bounds = Rect(0, 0, widget.getWidth(), widget.getHeight())
            assertEquals(bounds, Rect(0, 0, drawn.width, drawn.height))
            assertEquals("$size $type", emptyList<String>(), idsOutside(drawn, bounds))
        }
    }

    @Test
    fun mediumStepWidgetShowsTheLastFourDaysNewestFirstWithEmptyDaysFilledIn() {
        DeviceUtils.setContext(context)
        val day = 86_400_000L
        val now = System.currentTimeMillis()
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(now - day), 500, now - day))
        StepRecordRepository(context).replace(StepRecord(DateUtils.formatDate(now), 1234, now))
        val tag = "medium_step_count_8"
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.step_count_medium_type1, w, h, tag))
        MediumStepProgressWidget(context, tag).renderData(
            WidgetRenderData("""{"targetStepCount":1000}""", true, 8, WidgetType.MEDIUM)
        ) { _, _, _ -> }
        shadowOf(android.os.Looper.getMainLooper()).idle()

        val counts = listOf(R.id.step_progress1, R.id.step_progress2, R.id.step_progress3, R.id.step_progress4).map {
            drawn.findViewById<android.view.View>(it).findViewById<TextView>(R.id.step_progress_count).text.toString()
        }
        assertEquals(listOf("1234", "500", "0", "0"), counts)
    }
}
