/*
 * Holds one sound entry deserialized by Gson, mapping snake_case keys and the two camelCase
 * notification keys onto Kotlin properties.
 */
package com.cf.balalaper.modules.sound.bean

import com.google.gson.annotations.SerializedName

/**
 * Every property defaults to an empty string, so the class gets a no-argument constructor and keys
 * missing from the JSON stay empty rather than null.
 */
data class SoundItemBean(
    @SerializedName("sound_type")
    var soundType: String = "",

    @SerializedName("sound_url")
    var soundUrl: String = "",

    @SerializedName("sound_id")
    var soundId: String = "",
    // 声音名称
    @SerializedName("sound_name")
    var soundName: String = "",
    // 通知标题
    @SerializedName("audioNotifyTitle")
    var soundNotifyTitle: String = "",
    // 通知内容
    @SerializedName("audioNotifyContent")
    var soundNotifyContent: String = ""
)
