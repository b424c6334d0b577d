package com.cf.balalaper.widget.widgets.hudong.data.bean

import com.google.gson.annotations.SerializedName

/**
 * StateInfoBean
 */
data class StateInfoBean(
    @SerializedName("descText")
    var descText: String = "",
    @SerializedName("descImage")
    var descImage: String = ""
)
