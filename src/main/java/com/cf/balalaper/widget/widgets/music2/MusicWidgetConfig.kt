/*
 * Gson-mapped music widget style extending WidgetStyleConfig. Each serialized name equals its
 * property, and omitted arguments default to two asset paths and an empty photo list.
 */
package com.cf.balalaper.widget.widgets.music2

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

data class MusicWidgetConfig(
    @SerializedName(value = "musicBg")
    val musicBg: String = "music1/white_s_bg.png",
    @SerializedName(value = "musicPanel")
    val musicPanel: String = "music1/white_panel.png",
    @SerializedName(value = "photoItemList")
    val photoItemList: List<PhotoItem> = emptyList(),
    ):WidgetStyleConfig()
