/*
 * Wallpaper settings for the lock screen, read by Gson: media path, live flag and optional
 * thumbnail.
 */
package com.cf.balalaper.modules.locker

import com.google.gson.annotations.SerializedName

data class TextLockerCfg(
    @SerializedName("path")
    val path: String,
    @SerializedName("isLive")
    val isLive: Boolean,
    @SerializedName("thumb")
    val thumb: String?,
)
