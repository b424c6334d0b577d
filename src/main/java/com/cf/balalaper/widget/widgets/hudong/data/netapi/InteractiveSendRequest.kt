/*
 * Request body for sending interactions; each message pairs a type number with a content string.
 */
package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.cf.balalaper.common.net.BaseRequest
import com.google.gson.annotations.SerializedName

/**
 * 互动信息发送
 */
class InteractiveSendRequest : BaseRequest() {
    @SerializedName("messages")
    var messages: List<InteractiveDataBase> = arrayListOf()
}
