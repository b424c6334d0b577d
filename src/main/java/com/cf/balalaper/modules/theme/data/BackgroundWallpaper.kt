/*
 * Gson model for a background wallpaper, with an id, a type, and jpg and video URLs.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

/**
 * All fields have defaults, so a no-argument constructor exists and absent keys keep zero or empty
 * values.
 */
data class BackgroundWallpaper(@SerializedName(value = "wid")
                               val wid: Int = 0,
                               @SerializedName(value = "wtype")
                               val wtype: Int = 0,
                               @SerializedName(value = "jpg_url")
                               val jpgUrl: String = "",
                               @SerializedName(value = "video_url")
                               val videoUrl: String = "")
