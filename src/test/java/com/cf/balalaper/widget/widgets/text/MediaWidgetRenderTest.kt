package com.cf.balalaper.widget.widgets.text

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.PaintDrawable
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
import com.cf.balalaper.widget.widgets.Shortcut2Factory
import com.cf.balalaper.widget.widgets.WidgetFactory
import com.cf.balalaper.widget.widgets.gallery.BaseGalleryWidget
import com.cf.balalaper.widget.widgets.gallery.StyledWidget
import com.cf.balalaper.widget.widgets.turnplate.TurnplateWidget
import com.cf.testing.DartSide
import com.cmcm.cfwallpaper.R
import com.cmcm.shortcut.AppInfoProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaWidgetRenderTest {
    private val context = RuntimeEnvironment.getApplication()

    private fun render(widget: BaseWidget2, json: String, size: WidgetType, id: Int = 3): Triple<Int, Long, RemoteViews?> {
        DeviceUtils.setContext(context)
        var result: Triple<Int, Long, RemoteViews?>? = null
        widget.renderData(WidgetRenderData(json, true, id, size)) { id, delay, views -> result = Triple(id, delay, views) }
        DartSide.waitFor(60) { result != null } // the first Glide load in a loaded sandbox may take long
        return result!!
    }

    private fun photo(name: String, color: Int) = File(File(context.filesDir, "balala/widget").apply { mkdirs() }, name).outputStream().use {
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }.compress(Bitmap.CompressFormat.PNG, 100, it)
    }

    @Test
    fun text3WidgetDrawsTheTextInItsStyleOnTheBackgroundColor() {
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_middle_widget_height)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.cf_wallpaper_text_medium_type3, w, h))
        val (id, delay, views) = render(TextMediumWidget(context, "text3"),
            """{"textColor":"#FF112233","backgroundColor":"#FF00FF00","backgroundImage":"","borderImage":"","fontFamilyPath":"","fontFamilyDefaultPath":"","text":"Hello"}""", WidgetType.MEDIUM)
        assertEquals(R.id.widget_root, id)
        assertEquals(60_000L, delay)
        assertNotNull(views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable)
        val tv = drawn.findViewById<TextView>(R.id.tv_text)
        assertEquals("Hello", tv.text.toString())
        assertEquals(0xFF112233.toInt(), tv.currentTextColor)
        val bg = drawn.findViewById<ImageView>(R.id.iv_bg)
        assertEquals(Color.GREEN, (bg.background as PaintDrawable).paint.color)
        assertNull((bg.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun turnplateWidgetDrawsThePinnedLocalPhoto() {
        val dir = File(context.filesDir, "balala/widget").apply { mkdirs() }
        File(dir, "pin.png").outputStream().use { Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.RED) }.compress(Bitmap.CompressFormat.PNG, 100, it) }
        val w = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_width)
        val h = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_big_widget_height)
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.turnplate_large_type1, w, h))
        val (id, _, views) = render(TurnplateWidget(context, "turnplate1"),
            """{"backgroundColor":"#FF0000FF","backgroundImage":"","borderImage":"","titleDesc":"t","pinnedPhotoList":[{"widthDP":20,"heightDP":20,"photoPath":"pin.png"}]}""", WidgetType.LARGE)
        assertEquals(R.id.widget_root, id)
        assertNotNull(views)
        val pin = (drawn.findViewById<ImageView>(R.id.iv_pin_img1).drawable as BitmapDrawable).bitmap
        assertEquals(Color.RED, pin.getPixel(pin.width / 2, pin.height / 2))
    }

    @Test
    fun shortcutWidgetLaunchesTheChosenApp() {
        AppInfoProvider.setCachedAppInfos(null) // the app list an earlier test found is kept for the process
        val app = ComponentName("com.example.notes", "com.example.notes.Main")
        shadowOf(context.packageManager).apply {
            addActivityIfNotPresent(app)
            addIntentFilterForActivity(app, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val (id, _, views) = render(Shortcut2Factory(context, "shortcut2"),
            """{"backgroundColor":"#FF202020","items":[{"pkgName":"com.example.notes","appIconBg":"","appIcon":"","isShowAppIcon":false}]}""", WidgetType.LITTE)
        assertEquals(R.id.widget_root, id)
        views!!.apply(context, FrameLayout(context)).findViewById<FrameLayout>(R.id.shortcut1_item).performClick()
        assertEquals(app, shadowOf(context).nextStartedActivity.component)
    }

    @Test
    fun photoWidgetShowsThePhotosInTurnOncePerInterval() {
        var n = 0
        // a new widget each time (as each update makes one); the turn is kept per widget id
        fun shown(id: Int, interval: Int): String {
            Thread.sleep(5)
            val widget = StyledWidget(context, "photo_${n++}")
            val (_, _, views) = render(widget,
                """{"backgroundColor":"#FF000000","backgroundImage":"","borderImage":"","fontFamilyPath":"","text":"","interval":$interval,"images":["a.png","b.png"]}""", WidgetType.LARGE, id)
            assertNotNull(views)
            return widget.currentImageKey
        }
        assertEquals(listOf("a.png", "b.png", "a.png"), List(3) { shown(7, 0) })
        assertEquals(listOf("a.png", "a.png"), List(2) { shown(8, 3600) })
    }

    @Test
    fun textWidgetDrawsTheTextInItsColour() {
        val drawn = ViewCache.getView(context, InflaterKey(R.layout.cf_wallpaper_gallery_large))
        val (id, _, views) = render(TextBaseWidget(context, "text"),
            """{"textColor":"#FF112233","backgroundColor":"#FF00FF00","backgroundImage":"","borderImage":"","fontFamilyPath":"","text":"Hello","textSize":5.0}""", WidgetType.LARGE)
        assertEquals(R.id.widget_root, id)
        assertNotNull(views!!.apply(context, FrameLayout(context)).findViewById<ImageView>(R.id.iv_widget).drawable)
        val tv = drawn.findViewById<TextView>(R.id.textView)
        assertEquals("Hello", tv.text.toString())
        assertEquals(0xFF112233.toInt(), tv.currentTextColor)
        assertEquals(50f, tv.textSize / context.resources.displayMetrics.scaledDensity, 0.01f)
    }

    @Test
    fun smallPhoto14TurnsToTheNextPhotoOnlyOnceItsIntervalHasPassed() {
        photo("a.png", Color.RED)
        photo("b.png", Color.BLUE)
        val size = context.resources.getDimensionPixelOffset(R.dimen.cf_wallpaper_common_little_widget_width)
        var n = 0
        // widget 31 each time; a new tag each render, as the captured bitmap handed to RemoteViews is immutable here
        fun shown(interval: Int): String {
            val tag = "31_${n++}"
            // the view cache keeps the view drawn for a widget while the view lives
            val key = InflaterKey(R.layout.cf_wallpaper_gallery_small, size, size, "small_photo14_$tag")
            val drawn = ViewCache.getView(context, key)
            val widget = WidgetFactory.getWidget(context, WidgetType.LITTE, "photo14", tag) as BaseGalleryWidget
            render(widget, """{"backgroundColor":"#FF000000","backgroundImage":"","borderImage":"","fontFamilyPath":"","text":"","interval":$interval,"images":["a.png","b.png"]}""", WidgetType.LITTE, 31)
            assertSame(drawn, ViewCache.getView(context, key))
            val image = (drawn.findViewById<ImageView>(R.id.imageView).drawable as BitmapDrawable).bitmap
            return widget.getBitmaps()!!.entries.single { it.value === image }.key
        }
        assertEquals(listOf("a.png", "a.png"), List(2) { shown(3600) })
        // interval 0 turns only once a millisecond has passed since the last turn
        assertEquals(listOf("b.png", "a.png"), List(2) { Thread.sleep(5); shown(0) })
    }

    @Test
    fun smallText1ShowsTheTextBetweenQuoteMarksInItsColourOnTheSecondBackground() {
        photo("bg2.png", Color.GREEN)
        val key = InflaterKey(R.layout.cf_wallpaper_text_small_type2)
        val drawn = ViewCache.getView(context, key)
        val (id, _, views) = render(WidgetFactory.getWidget(context, WidgetType.LITTE, "text1", "32")!!,
            """{"textColor":"#FF112233","backgroundColor":"#FF000000","backgroundImage":"","backgroundImage2":"bg2.png","borderImage":"","fontFamilyPath":"","text":"Hi"}""", WidgetType.LITTE, 32)
        assertSame(drawn, ViewCache.getView(context, key))
        assertEquals(R.id.widget_root, id)
        assertNotNull(views)
        val tv = drawn.findViewById<TextView>(R.id.textView)
        assertEquals("Hi", tv.text.toString())
        assertEquals(0xFF112233.toInt(), tv.currentTextColor)
        assertEquals(PorterDuffColorFilter(0xFF112233.toInt(), PorterDuff.Mode.SRC_ATOP), drawn.findViewById<ImageView>(R.id.image_left).colorFilter)
        assertNotNull(drawn.findViewById<ImageView>(R.id.iv_bg2).drawable)
    }
}
