package com.cf.balalaper.common.imageloader

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.cf.balalaper.common.image.BitmapLoader
import com.cf.balalaper.common.imageloader.transform.CircleCrop
import com.cf.balalaper.utils.DeviceUtils
import com.cf.testing.DartSide
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream
import java.io.File

// Glide decodes real image bytes: native graphics
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {
    private val app = RuntimeEnvironment.getApplication()

    /** A PNG of w x h in one colour. */
    private fun png(w: Int, h: Int, color: Int) = ByteArrayOutputStream().also {
        Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }.toByteArray()

    @Test
    fun aServerImageFillsTheViewCroppedWithRoundCorners() {
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody(Buffer().write(png(80, 40, Color.BLUE))))
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val view = ImageView(activity)
            activity.setContentView(view, ViewGroup.LayoutParams(40, 40))

            ImageLoader.loadWithTransforms(server.url("/wp/cover.png").toString(), view, radius = 10)
            DartSide.waitFor { view.drawable is BitmapDrawable }

            assertEquals("/wp/cover.png", server.takeRequest().path)
            val shown = (view.drawable as BitmapDrawable).bitmap
            assertEquals(40, shown.width) // centre-cropped to the view
            assertEquals(40, shown.height)
            assertEquals(Color.BLUE, shown.getPixel(20, 20))
            assertEquals(0, Color.alpha(shown.getPixel(0, 0))) // the rounded corner is cut away
        } finally {
            server.shutdown()
        }
    }

    @Test
    fun aFileLoadsAsABitmapAndCircleCropCutsACentredCircle() {
        val file = File(app.cacheDir, "photo.png").apply { writeBytes(png(30, 20, Color.RED)) }

        val bitmap = DartSide.offMain { ImageLoader.loadBitmap(app, file.path) }!!
        assertEquals(30, bitmap.width)
        assertEquals(20, bitmap.height)

        val round = DartSide.offMain { Glide.with(app).asBitmap().load(file).transform(CircleCrop()).submit().get() }
        assertEquals(20, round.width) // the shorter edge
        assertEquals(20, round.height)
        assertEquals(Color.RED, round.getPixel(10, 10))
        assertEquals(0, Color.alpha(round.getPixel(0, 0)))
    }

    @Test
    fun bitmapLoaderReadsTheFlutterAssetImage() {
        DeviceUtils.setContext(app)
        val arrow = BitmapLoader.loadBitmap("splash_arrow.png")
        assertEquals(48, arrow.width)
    }
}
