/*
 * Serializable holder for a string list that Gson reads from and writes to the JSON key
 * "wallpaper_list".
 */
package com.cmcm.wallpaperconfig.effect

import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.ArrayList

class EffectDiyInfo : Serializable {

    /**
     * 动态壁纸 自定义文件列表
     */
    @SerializedName("wallpaper_list")
    var mDiyWallpaperList: ArrayList<String> = ArrayList()

}
