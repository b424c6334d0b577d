/*
 * Holds interaction values: a location, a missing count, a step count, an emoji URL, message text,
 * and a mood image URL with text.
 */
package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.google.gson.annotations.SerializedName

/**
 * 互动数据返回
 */
class InteractiveRespDataBean {
    @SerializedName("latitude")
    var latitude: Double = 0.0

    @SerializedName("longitude")
    var longitude: Double = 0.0

    var missingCnt: Int = 0

    var stepCnt: Int = 0

    @SerializedName("emoji_url")
    var emojiUrl: String = ""

    @SerializedName("msg_txt")
    var msgTxt: String = ""

    @SerializedName("mood_url")
    var moodUrl: String = ""

    @SerializedName("mood_txt")
    var moodTxt: String = ""
}
