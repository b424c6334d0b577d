/*
 * Gson model of a theme's animation: size, duration, image list and preview. One image makes
 * ClickableWpBean use a scale animation.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

import com.google.gson.annotations.SerializedName

data class Theme(
    @SerializedName("height")
    val height: Int = 256,
    @SerializedName("width")
    val width: Int = 256,
    @SerializedName("duration")
    val duration: Long = 200,
    @SerializedName("images")
    var images: List<String> = listOf("https://cdn.example/mobile/3d/pic/1.png"),
    @SerializedName("preview_img")
    val previewImg: String = "https://cdn.example/mobile/3d/pic/1.png",
    @SerializedName("id")
    val id: String = "",
) {
    /**
     * 防止毫秒为0
     */
    fun getTime(): Long {
        // A zero duration falls back to 200 ms, while negative values pass through unchanged.
        return if (duration == 0L) 200L else duration
    }
}
