/*
 * Resolves a widget font asset name to a Typeface by loading the file from the widget asset folder
 * through FontUtils.
 */
package com.cf.balalaper.widget.loader

import android.content.Context
import android.graphics.Typeface
import com.cf.balalaper.utils.FontUtils

object WidgetTypefaceLoader {
    fun loadTypeface(context: Context, asset: String?): Typeface {
        // A null, empty or whitespace-only name returns Typeface.DEFAULT without calling
        // FontUtils.
        return if (!asset.isNullOrBlank()) {
            FontUtils.loadTypeface(context, WidgetAssetPath(asset).resolve(context))
        } else {
            Typeface.DEFAULT
        }
    }
}
