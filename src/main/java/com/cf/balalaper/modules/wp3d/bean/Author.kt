/*
 * Author record read by Gson; the JSON key "nickname" maps to the property nickName, while uid and
 * avatar map directly.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

data class Author(
    @SerializedName("uid")
    val uid: Int = 0,
    @SerializedName("nickname")
    val nickName: String = "",
    @SerializedName("avatar")
    val avatar: String = ""
)
