/*
 * Gson model of a sound with muyu01 defaults; ClickableWpBean equality looks only at its soundUrl.
 */
package com.cf.cfflutterplugin.cf_flutter_plugin.clickablewp

import com.google.gson.annotations.SerializedName

data class Sound(
    @SerializedName("sound_id")
    val soundId: String = "muyu01",
    @SerializedName("sound_name")
    var soundName: String = "木鱼01",
    @SerializedName("sound_url")
    var soundUrl: String = "https://cdn.example/mobile/3d/audio/muyu01.wav"
)
