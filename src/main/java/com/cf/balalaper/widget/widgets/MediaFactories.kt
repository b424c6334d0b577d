package com.cf.balalaper.widget.widgets

import android.content.Context
import com.cf.balalaper.widget.widgets.text.TextMediumWidget

// Medium "text3": the user's text on its background and frame (layout cf_wallpaper_text_medium_type3).
object Text3WidgetFactory {
    val instance: (Context, String) -> BaseWidget2 = { c, t -> TextMediumWidget(c, t) }
}
