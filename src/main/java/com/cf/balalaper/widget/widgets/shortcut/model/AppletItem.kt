/*
 * Holds one entry of the items list in AppletConfig, deserialized by Gson: its own colours and
 * images, target ids, label and size in dp. The parse methods turn the raw colour strings into
 * ints through ColorUtils each time they are called.
 */
package com.cf.balalaper.widget.widgets.shortcut.model

import com.cf.balalaper.utils.ColorUtils
import com.google.gson.annotations.SerializedName

/**
 * fontColor is the only var here, so it can be reassigned after parsing, and it is read from the
 * JSON key textColor.
 */
data class AppletItem(

    @SerializedName("appletType")
    val appletType: String = "",
    @SerializedName("backgroundColor")
    val bgColor: String = "",
    @SerializedName("backgroundImage")
    val backgroundImage: String = "",
    @SerializedName("borderImage")
    val borderImage: String = "",
    @SerializedName("textColor")
    var fontColor: String = "",
    @SerializedName("appletIcon")
    val appletIcon: String = "",
    @SerializedName("appletAppId")
    val appletAppId: String = "",
    @SerializedName("targetPath")
    val targetPath: String = "",
    @SerializedName("appletName")
    val appletName: String = "",
    @SerializedName("provinceName")
    val provinceName: String = "",
    @SerializedName("widthDP")
    val widthDP: Float = 0f,
    @SerializedName("heightDP")
    val heightDP: Float = 0f
) {

    fun parseBackgroundColor() = ColorUtils.INSTANCE.parseColor(bgColor, 0)

    /**
     * Reads fontColor as it is at call time, including any value assigned after deserialization.
     */
    fun parseTextColor() = ColorUtils.INSTANCE.parseColor(fontColor, 0)
}
