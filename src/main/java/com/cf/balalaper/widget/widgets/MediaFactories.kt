package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.gallery.GalleryLargeType8Widget
import com.cf.balalaper.widget.widgets.gallery.GalleryLargeType9Widget
import com.cf.balalaper.widget.widgets.gallery.StyledWidget
import com.cf.balalaper.widget.widgets.shortcut.MediumShortcutWidget
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType0
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType2
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType3
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType4
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType5
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType6
import com.cf.balalaper.widget.widgets.shortcut.SmallShortcutWidgetType7
import com.cf.balalaper.widget.widgets.text.TextBaseWidget
import com.cf.balalaper.widget.widgets.text.TextMediumWidget

// Medium "text3": the user's text on its background and frame (layout cf_wallpaper_text_medium_type3).
object Text3WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> TextMediumWidget(c, t) }
}

// App shortcuts: "shortcut1" medium row of four, "shortcutN" small 2x2 (layout cf_wallpaper_shortcut_small_typeN).
object ShortcutWidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> MediumShortcutWidget(c, t) }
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

// "photo": the user's photos in turn, with text, on a large card; "text": the user's text on it.
object PhotoWidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = PhotoFactory
}

object TextWidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = TextFactory
}

object PhotoFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = StyledWidget(c, t)
}

object TextFactory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = TextBaseWidget(c, t)
}

// "photo8": four photos in a 2x2 grid; "photo9": one wide photo under two small ones (large size).
object Photo8WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = Photo8Factory
}

object Photo9WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = Photo9Factory
}

object Photo8Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = GalleryLargeType8Widget(c, t)
}

object Photo9Factory : (Context, String) -> BaseWidget2 {
    override fun invoke(c: Context, t: String): BaseWidget2 = GalleryLargeType9Widget(c, t)
}
