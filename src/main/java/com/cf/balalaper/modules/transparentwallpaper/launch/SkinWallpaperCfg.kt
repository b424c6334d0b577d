/*
 * Gson-serialized skin wallpaper settings; the default empty wallpaperPath means no wallpaper is
 * set, and alpha is the only mutable field.
 */
package com.cf.balalaper.modules.transparentwallpaper.launch

import com.google.gson.annotations.SerializedName

data class SkinWallpaperCfg(
    @SerializedName("wallpaperPath")
    val wallpaperPath: String = "",
    @SerializedName("alpha")
    var alpha: Float = 0.4f,
    @SerializedName("isVideo")
    val isVideo: Boolean = false,
    @SerializedName("thumb")
    val thumb: String? = null,
) {
    fun hasWallpaper(): Boolean {
        return wallpaperPath.isNotEmpty()
    }
}
