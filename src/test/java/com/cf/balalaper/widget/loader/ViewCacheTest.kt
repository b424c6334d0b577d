package com.cf.balalaper.widget.loader

import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ViewCacheTest {
    @Test
    fun aViewInUseStaysSharedUnderAnEqualKeyAfterACollection() {
        val context = RuntimeEnvironment.getApplication()
        val view = ViewCache.getView(context, InflaterKey(R.layout.step_count_small_type1, 10, 10, "small_step_count_1"))
        repeat(3) { System.gc(); Thread.sleep(20) }

        assertSame(view, ViewCache.getView(context, InflaterKey(R.layout.step_count_small_type1, 10, 10, "small_step_count_1")))
    }
}
