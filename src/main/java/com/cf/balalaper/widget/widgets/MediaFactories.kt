package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.gallery.BaseGalleryWidget2
import com.cf.balalaper.widget.widgets.gallery.FourImageWidget
import com.cf.balalaper.widget.widgets.gallery.JsonBitmapWidget
import com.cf.balalaper.widget.widgets.gallery.LittleSquareWidget
import com.cf.balalaper.widget.widgets.gallery.LittleWidget
import com.cf.balalaper.widget.widgets.gallery.MiddleLayoutThirteenWidget
import com.cf.balalaper.widget.widgets.gallery.MiddleLayoutTwelveWidget
import com.cf.balalaper.widget.widgets.gallery.MiddleThreeImageWidget
import com.cf.balalaper.widget.widgets.gallery.MiddleType9Widget
import com.cf.balalaper.widget.widgets.gallery.MiddleWidget
import com.cf.balalaper.widget.widgets.gallery.SideBySideGalleryWidget
import com.cf.balalaper.widget.widgets.gallery.SmallType10Widget
import com.cf.balalaper.widget.widgets.gallery.SmallType3Widget
import com.cf.balalaper.widget.widgets.gallery.StackedGalleryWidget
import com.cf.balalaper.widget.widgets.gallery.ThreeImageLeftGalleryWidget
import com.cf.balalaper.widget.widgets.gallery.ThreeImageWidget
import com.cf.balalaper.widget.widgets.gallery.TripleGalleryWidget
import com.cf.balalaper.widget.widgets.gallery.TwoRowGalleryWidget
import com.cf.balalaper.widget.widgets.shortcut.MediumShortcutWidget
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType0
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType2
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType3
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType4
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType5
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType6
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType7
import com.cf.balalaper.widget.widgets.text.TextLargeWidget
import com.cf.balalaper.widget.widgets.text.TextMediumWidget
import com.cf.balalaper.widget.widgets.text.TextSimpleWidget
import com.cf.balalaper.widget.widgets.text.TextSmallWidget

// Medium "text3": the user's text on its background and frame (layout cf_wallpaper_text_medium_type3).
object Text3WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextMediumWidget(c, t)
}

// App shortcuts: "shortcut1" medium row of four, "shortcutN" small 2x2 (layout cf_wallpaper_shortcut_small_typeN).
object ShortcutWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MediumShortcutWidget(c, t)
}

object Shortcut0Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType0(c, t)
}

object Shortcut2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType2(c, t)
}

object Shortcut3Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType3(c, t)
}

object Shortcut4Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType4(c, t)
}

object Shortcut5Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType5(c, t)
}

object Shortcut6Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType6(c, t)
}

object Shortcut7Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallShortcutWidgetType7(c, t)
}

// "photo": the user's photos in turn, with text (medium card; PhotoFactory: small); "text": the user's text on it.
object PhotoWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleWidget(c, t)
}

object TextWidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextLargeWidget(c, t)
}

object PhotoFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = LittleWidget(c, t)
}

object TextFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextSimpleWidget(c, t)
}

// Gallery "photoN" types: the gallery package's class of that size whose layout is cf_wallpaper_gallery_{small,middle}_typeN
// (the large photo8/photo9 have their own factories in WidgetRegistry). PhotoNWidgetFactory: medium; PhotoNFactory: small.
object Photo8WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleThreeImageWidget(c, t)
}

object Photo9WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleType9Widget(c, t)
}

object Photo8Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SideBySideGalleryWidget(c, t)
}

object Photo9Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = StackedGalleryWidget(c, t)
}

object Photo10WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = FourImageWidget(c, t)
}

object Photo11WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = ThreeImageWidget(c, t)
}

object Photo12WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleLayoutTwelveWidget(c, t)
}

object Photo13WidgetFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = MiddleLayoutThirteenWidget(c, t)
}

object Photo2Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = JsonBitmapWidget(c, t)
}

object Photo3Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallType3Widget(c, t)
}

object Photo4Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = BaseGalleryWidget2(c, t)
}

object Photo5Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TripleGalleryWidget(c, t)
}

object Photo6Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TwoRowGalleryWidget(c, t)
}

object Photo7Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = ThreeImageLeftGalleryWidget(c, t)
}

object Photo10Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = SmallType10Widget(c, t)
}

// small "photo14": the square card whose photos turn over a gif background (layout cf_wallpaper_gallery_small)
object Photo14Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = LittleSquareWidget(c, t)
}

// small "text1": the text between quote marks on two backgrounds (layout cf_wallpaper_text_small_type2)
object Text1Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextSmallWidget(c, t)
}
