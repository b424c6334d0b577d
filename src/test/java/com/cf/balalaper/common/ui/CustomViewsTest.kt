package com.cf.balalaper.common.ui

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.widget.ProgressBar
import android.widget.RelativeLayout
import com.cf.balalaper.common.ui.alphaview.AlphaImageView
import com.cmcm.cfwallpaper.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

// the alpha views' dimming is read from drawn pixels
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class CustomViewsTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun alphaViewsDimWhilePressedOrDisabled() {
        val view = AlphaImageView(context).apply { setImageDrawable(ColorDrawable(Color.RED)) }
        view.layout(0, 0, 10, 10)
        fun drawnAlpha() = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)
            .also { view.draw(Canvas(it)) }.getPixel(5, 5).let { Color.alpha(it) }

        assertEquals(255, drawnAlpha())
        view.isPressed = true
        assertEquals(127, drawnAlpha())
        view.isPressed = false
        view.isEnabled = false
        assertEquals(71, drawnAlpha())
    }

    @Test
    fun stepWidgetSeekbarPlacesTheThumbAtItsProgress() {
        // as the step-versus widget inflates and binds it: 110 dp wide, 16 dp thumb (1 px a dp here)
        val layout = LayoutInflater.from(context).inflate(R.layout.cf_wallpaper_hd_step_medium, null)
        val seekBar = layout.findViewById<CustomSeekbar>(R.id.seekbar_step)
        val thumb = seekBar.findViewById<View>(R.id.seek_bar_thumb)
        fun thumbLeft() = (thumb.layoutParams as RelativeLayout.LayoutParams).leftMargin

        seekBar.updateProgressColors(50, Color.GREEN, 0.7f, Color.GREEN, 0.3f)
        assertEquals(50, seekBar.findViewById<ProgressBar>(R.id.seek_bar_progress).progress)
        assertEquals(55 - 8, thumbLeft())
        seekBar.updateProgress(100)
        assertEquals(110 - 8, thumbLeft()) // the thumb stays inside the bar
        seekBar.updateProgress(0)
        assertEquals(0, thumbLeft())
    }
}
