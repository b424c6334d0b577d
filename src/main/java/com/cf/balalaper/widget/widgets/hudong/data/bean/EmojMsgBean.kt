/*
 * Holds a message text and an emoji value, both defaulting to empty, which Gson maps from the JSON
 * keys "message" and "emoji".
 */
package com.cf.balalaper.widget.widgets.hudong.data.bean

import com.google.gson.annotations.SerializedName

data class EmojMsgBean(
    @SerializedName("message")
    var message: String = "",
    @SerializedName("emoji")
    var emoji: String = ""
) {
    override fun toString(): String {
        return "EmojMsgBean(message=" + message + "" + emoji + ")"
    }
}
