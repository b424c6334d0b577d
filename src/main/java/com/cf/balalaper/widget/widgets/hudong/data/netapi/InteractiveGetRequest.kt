/*
 * Request body for fetching interaction records, naming which interaction types to pull.
 */
package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.cf.balalaper.common.net.BaseRequest
import com.google.gson.annotations.SerializedName

/**
 * 互动信息接收
 */
class InteractiveGetRequest : BaseRequest() {
    @SerializedName("types")
    var types: List<Int> = arrayListOf()         //表示要获取哪些数据，按类型拉取
}
