/*
 * Gson-mapped entry pairing a wallpaper with start and end time strings, where the title key is
 * read into wid.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

data class WallpaperLoopCfg(
    @SerializedName("title")
    val wid: String = "",
    @SerializedName("start_time")
    val startTime: String = "",
    @SerializedName("end_time")
    val endTime: String = "",
    @SerializedName("wallpaper")
    val wallpaper: BackgroundWallpaper
)
