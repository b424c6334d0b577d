/*
 * One audio entry for the audio widget config: its URL and name, a display size in dp, an image,
 * notification title, content and icon (read from the "avatar" key), and a mutable list of
 * background GIF image paths.
 */
package com.cf.balalaper.widget.widgets.audio.config

import com.google.gson.annotations.SerializedName

data class AudioItem(
    @SerializedName("audioUrl") val audioUrl: String = "",
    @SerializedName("audioName") val audioName: String = "",
    @SerializedName("widthDP") val widthDP: Float = 0f,
    @SerializedName("heightDP") val heightDP: Float = 0f,
    @SerializedName("image") val image: String = "",
    @SerializedName("audioNotifyTitle") val notifyTitle: String = "",
    @SerializedName("audioNotifyContent") val notifyContent: String = "",
    @SerializedName("avatar") val notifyIcon: String = "",
    @SerializedName("bgGifImages") val gifImages: MutableList<String> = arrayListOf()
)
