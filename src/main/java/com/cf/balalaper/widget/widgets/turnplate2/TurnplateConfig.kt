/*
 * Holds a turntable widget's settings, read from JSON by Gson under the given field names, and
 * turns the background colour string into an int.
 */
package com.cf.balalaper.widget.widgets.turnplate2

import android.graphics.Color
import com.cf.balalaper.utils.ColorUtils
import com.cf.balalaper.widget.widgets.layer.model.PhotoItem
import com.google.gson.annotations.SerializedName

/**
 * 转盘配置类
 * 用于解析和存储从JSON中获取的转盘配置信息
 */
data class TurnplateConfig(
    // 背景色
    @SerializedName("backgroundColor")
    val backgroundColor: String,
    // 背景图
    @SerializedName("backgroundImage")
    val backgroundImage: String,
    // 边框图
    @SerializedName("borderImage")
    val borderImage: String,
    // 标题描述
    @SerializedName("titleDesc")
    val titleDesc: String,
    // 固定图片列表
    @SerializedName("pinnedPhotoList")
    val pinnedPhotoList: List<PhotoItem>? = emptyList()
) {
    /**
     * Passes white as the fallback argument to ColorUtils when converting backgroundColor.
     */
    fun getBackgroundColorInt(): Int {
       return ColorUtils.INSTANCE.parseColor(backgroundColor,Color.WHITE)
    }
}
