package com.cf.balalaper.widget.widgets.hudong.data.netapi

import com.google.gson.annotations.SerializedName

/**
 * 互动信息基础数据，用于发送
 */
open class InteractiveDataBase(
    @SerializedName("type")        var type: Int = 0,        //互动类型
    @SerializedName("content")     var content: String = ""  //互动内容
)
