/*
 * Holds a widget's style as parsed from JSON with Gson, and turns its string fields into a
 * typeface and colors on demand.
 */
package com.cf.balalaper.widget.widgets

import android.graphics.Color
import android.graphics.Typeface
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.widget.loader.WidgetTypefaceLoader
import com.google.gson.annotations.SerializedName

open class WidgetStyleConfig(
    @SerializedName("textColor") val textColor: String? = "",
    @SerializedName("fontFamilyPath") val fontFamilyPath: String,
    @SerializedName("backgroundColor") val backgroundColor: String,
    @SerializedName("backgroundImage") val backgroundImage: String,
    @SerializedName("borderImage") val borderImage: String,
    @SerializedName("bgGifImages") val bgGifImages: List<String> = ArrayList()
) {
    /**
     * Lets Gson create instances with empty strings and an empty list for fields absent from the
     * JSON.
     */
    constructor() : this("", "", "", "", "", ArrayList())

    /**
     * Computed on each access and not cached.
     */
    val font: Typeface
        get() = WidgetTypefaceLoader.loadTypeface(DeviceUtils.getContext(), fontFamilyPath)

    val fontColorOrNull: Int?
        get() = ColorUtils.INSTANCE.parseColorOrNull(textColor)

    val fontColor: Int
        get() = ColorUtils.INSTANCE.parseColor(textColor ?: "#FFFFFFF", Color.WHITE)
    
    /**
     * Color.WHITE is passed as the second argument to the parse.
     */
    val bgColor: Int
        get() = ColorUtils.INSTANCE.parseColor(backgroundColor, Color.WHITE)


}
