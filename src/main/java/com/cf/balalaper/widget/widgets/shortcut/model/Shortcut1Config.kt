/*
 * Holds a shortcut widget's settings as Gson reads them: background colour and images, edit and
 * selection flags, an asset directory and the ShortCutItem list. It repeats the first seven fields
 * of AppletConfig, without the weather or text settings.
 */
package com.cf.balalaper.widget.widgets.shortcut.model

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

data class Shortcut1Config(
    @SerializedName("backgroundColor")
    val bgColor: String = "#000000",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("borderImage")
    val borderImage: String = "",
    @SerializedName("isGlobalEdit")
    val isGlobalEdit: Boolean = true,
    @SerializedName("defaultSelect")
    val defaultSelect:Int = 1,
    @SerializedName("assetDir")
    val assetDir:String = "",
    @SerializedName("items")
    val items: List<ShortCutItem> = emptyList(),
) {

    /**
     * Only the background colour has a parse method here. The string goes to ColorUtils with 0 as
     * the second argument.
     */
    fun parseBackgroundColor() = ColorUtils.INSTANCE.parseColor(bgColor, 0)
}
