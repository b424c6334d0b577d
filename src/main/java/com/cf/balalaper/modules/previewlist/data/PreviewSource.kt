/*
 * Holds the tracking origin of a preview list (source, category ids, scene, coordinates, wallpaper
 * scene) as a Serializable value that can be rebuilt from JSON.
 */
package com.cf.balalaper.modules.previewlist.data

import com.cf.balalaper.modules.previewlist.WallpaperScene
import com.cf.balalaper.utils.JsonUtils

import java.io.Serializable

/**
 * 预览列表页埋点数据源
 */
data class PreviewSource(
    var from: Int? = 0,      // 来源
    val fromCid: Int? = -1, // 来源（用于埋点） 来源一级分类
    val fromTid: Int? = -1,  // 来源（用于埋点）来源二级分类
    var scene: String? = "other", // 详情页埋点来源 其它来源
    val fromX: Int = 0,      // 来源X坐标
    val fromY: Int = 0,
    var wpScene: WallpaperScene? = WallpaperScene.WALLPAPER
) : Serializable {

    companion object {
        fun fromJson(json: String?): PreviewSource? {
            // A null json returns null without calling JsonUtils; otherwise the result is whatever
            // JsonUtils.parseClass returns.
            return json?.let { JsonUtils.parseClass(it, PreviewSource::class.java) }
        }
    }
}
