/*
 * Maps the view types "change_skin" and "panel25" to their factories, and WidgetFactory consults
 * it for SUPER_46.
 */
package com.cf.balalaper.widget.widgets

import android.content.Context

object SuperWidgetRegistry {
    val factories: Map<String, (Context, String) -> BaseWidget2> =
        mapOf(
            "change_skin" to SkinChangeWidgetFactory,
            "panel25" to Panel25WidgetFactory,
        )
}
