package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.google.gson.annotations.SerializedName

/**
 * 带发送时间戳的互动信息数据
 */
data class InteractiveDataItem(
    @SerializedName("send_timestamp")        var send_timestamp: Long = 0, //互动发送的时间戳
) : InteractiveDataBase()
