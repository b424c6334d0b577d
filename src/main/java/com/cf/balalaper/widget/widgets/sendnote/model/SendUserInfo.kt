/*
 * Gson model of a note's sender, with nickname, avatar and user id each defaulting to an empty
 * string.
 */
package com.cf.balalaper.widget.widgets.sendnote.model

import com.google.gson.annotations.SerializedName

data class SendUserInfo(
    @SerializedName("nick")
    val nick: String = "",

    @SerializedName("avatar")
    val avatar: String = "",

    @SerializedName("uid")
    val uid: String = ""
)
