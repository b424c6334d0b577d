package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.google.gson.annotations.SerializedName

/**
 * 互动信息返回data，包含我和它的所有互动信息
 */
data class InteractiveGetData(
    @SerializedName("server_timestamp")        var server_timestamp: Long = 0, // 服务器时间戳
    @SerializedName("my_list")        var my_list: List<InteractiveDataItem> = arrayListOf(), //我的互动数据
    @SerializedName("your_list")      var your_list: List<InteractiveDataItem> = arrayListOf(), //它的互动数据
)
