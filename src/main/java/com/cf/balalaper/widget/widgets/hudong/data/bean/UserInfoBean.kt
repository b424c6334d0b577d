package com.cf.balalaper.widget.widgets.hudong.data.bean

import com.google.gson.annotations.SerializedName

/**
 * 用户信息
 */
data class UserInfoBean(
    @SerializedName("meAvatarPath")    val meAvatarPath:String = "",   //我头像
    @SerializedName("taAvatarPath")    val taAvatarPath:String = "",   //它头像
    @SerializedName("taName")       val taName:String = "",         //它名称
    @SerializedName("meName")       val meName:String = ""          //我名称
)
