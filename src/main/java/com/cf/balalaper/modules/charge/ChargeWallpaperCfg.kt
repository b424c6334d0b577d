/*
 * Holds the charge wallpaper path, video flag and thumbnail that ChargeSettings stores as JSON;
 * the empty constructor gives blank defaults.
 */
package com.cf.balalaper.modules.charge

import com.google.gson.annotations.SerializedName

data class ChargeWallpaperCfg(
    @SerializedName("wallpaperPath")
    val wallpaperPath: String,
    @SerializedName("isVideo")
    val isVideo: Boolean,
    @SerializedName("thumb")
    val thumb: String
) {
    constructor() : this("", false, "")
}
