package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.cf.balalaper.common.net.BaseResponse
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.annotations.SerializedName

/**
 * /interactive/get 的返回: resp_common + data (my_list / your_list)
 */
class InteractiveDataResponse : BaseResponse() {
    @SerializedName("data")
    var data: InteractiveGetData? = null

    /**
     * My (isMe) or TA's items merged into one bean: each item's content is a JSON object holding
     * the fields of its type. Null when that side has no items.
     */
    fun getContent(isMe: Boolean): InteractiveRespDataBean? {
        val list = (if (isMe) data?.my_list else data?.your_list)?.takeIf { it.isNotEmpty() } ?: return null
        val merged = JsonObject()
        for (item in list.sortedBy { it.send_timestamp }) {
            val content = runCatching { JsonParser.parseString(item.content) }.getOrNull()
            if (content != null && content.isJsonObject) {
                content.asJsonObject.entrySet().forEach { (k, v) -> merged.add(k, v) }
            }
        }
        return Gson().fromJson(merged, InteractiveRespDataBean::class.java)
    }
}
