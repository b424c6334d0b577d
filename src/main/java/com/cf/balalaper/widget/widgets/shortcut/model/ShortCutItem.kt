/*
 * Describes one shortcut slot: an app package, icon and icon-background names each split into a
 * prefix and a name, a show-icon flag, and a size in dp.
 */
package com.cf.balalaper.widget.widgets.shortcut.model

import com.google.gson.annotations.SerializedName

/**
 * isShowAppIcon is nullable, so callers must handle null as well as the true default.
 */
data class ShortCutItem(
    @SerializedName("itemStyle")
    val itemStyle: String = "",
    @SerializedName("appIconBgPrefix")
    val appIconBgPrefix: String = "",
    @SerializedName("appIconBg")
    val appIconBg: String = "",
    @SerializedName("appIconPrefix")
    val appIconPrefix: String = "",
    @SerializedName("appIcon")
    val appIcon: String = "",
    @SerializedName("pkgName")
    val pkgName: String = "",
    @SerializedName("isShowAppIcon")
    val isShowAppIcon: Boolean? = true,
    @SerializedName("widthDP")
    val widthDP: Float = 0f,
    @SerializedName("heightDP")
    val heightDP: Float = 0f,
)
