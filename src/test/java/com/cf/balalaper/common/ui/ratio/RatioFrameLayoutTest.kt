package com.cf.balalaper.common.ui.ratio

import android.view.View.MeasureSpec
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class RatioFrameLayoutTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun ratioFromTheLayoutAttributeSetsTheHeight() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build()
        val layout = RatioFrameLayout(context, attrs)
        layout.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(300, layout.measuredWidth)
        assertEquals(200, layout.measuredHeight)
    }

    @Test
    fun heightBaseAndNoRatio() {
        val layout = RatioFrameLayout(context, null)
        val exact200 = MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY)
        // without a ratio the measured size stays
        layout.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY), exact200)
        assertEquals(120, layout.measuredWidth)

        layout.setRatio(1.5f)
        layout.setUseWidthForBase(false)
        layout.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY), exact200)
        assertEquals(300, layout.measuredWidth)
        assertEquals(200, layout.measuredHeight)
    }

    @Test
    fun imageViewTakesItsHeightFromTheRatio() {
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.ratio, "1.5").build()
        val view = RatioImageView(context, attrs)
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED))
        assertEquals(200, view.measuredHeight)
    }
}
