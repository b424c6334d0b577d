/*
 * Gson model of one received note: its timestamp, ordered body pieces, optional sender and message
 * id.
 */
package com.cf.balalaper.widget.widgets.sendnote.model

import com.google.gson.annotations.SerializedName

data class NoteInfo(
    @SerializedName("timestamp")
    var timestamp: String,

    @SerializedName("body_data")
    var bodyData: List<NoteBodyData>,

    @SerializedName("send_user")
    var sendUser: SendUserInfo?,

    @SerializedName("msg_id")
    var msgId: String
)
