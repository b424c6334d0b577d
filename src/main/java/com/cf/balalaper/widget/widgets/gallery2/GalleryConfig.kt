/*
 * Holds the gallery widget's style settings as Gson reads them: each property maps to the JSON key
 * in its annotation.
 */
package com.cf.balalaper.widget.widgets.gallery2

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

/**
 * Every property has a default, so the class also gets a no-argument constructor; interval
 * defaults to 30, text is empty and both image lists start empty.
 */
data class GalleryConfig(
    @SerializedName("backgroundImage2")
    val backgroundImage2: String = "",

    @SerializedName("currentImage")
    val currentImage: String = "",

    @SerializedName("text")
    val text: String = "",

    @SerializedName("textSize")
    val textSize: Double = 0.0,

    @SerializedName("interval")
    val interval: Int = 30,

    @SerializedName("textPositionVOffset")
    val textPositionVOffset: Double = 0.0,

    @SerializedName("textPositionHOffset")
    val textPositionHOffset: Double = 0.0,

    @SerializedName("images")
    val images: List<String> = emptyList<String>(),

    @SerializedName("widget_flutter")
    val widgetFlutter: Double = 0.0,

    @SerializedName("photoItemList")
    val photoItemList: List<PhotoItem> = emptyList(),

    ): WidgetStyleConfig()
