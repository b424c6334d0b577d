/*
 * Gson-mapped style config for the audio widget: whether editing is global, the default selected
 * index, an asset directory, the AudioItem entries and a fixed animation image list read from the
 * "fixedAnimImages" key.
 */
package com.cf.balalaper.widget.widgets.audio.config

import com.cf.balalaper.widget.widgets.WidgetStyleConfig
import com.google.gson.annotations.SerializedName

data class AudioConfig(
    @SerializedName("isGlobalEdit") val isGlobalEdit: Boolean=true,
    @SerializedName("defaultSelect") val defaultSelect: Int = 1,
    @SerializedName("assetDir") val assetDir: String = "",
    @SerializedName("items") val items: List<AudioItem> = emptyList(),
    @SerializedName("fixedAnimImages") val animImages: List<String> = emptyList()
) : WidgetStyleConfig()
