package com.cf.balalaper.modules.charge.bean

import com.cf.balalaper.modules.sound.bean.SoundItemBean
import com.google.gson.annotations.SerializedName

/**
 * 声音配置项
 */
data class SoundDataCfgBean(
    /** 声音套装 */
    @SerializedName("suit_list")
    val suitList: MutableList<SoundSuitItemBean> = mutableListOf(),

    @SerializedName("connect_list")
    val connectList:MutableList<SoundItemBean> = mutableListOf(),

    @SerializedName("disconnect_list")
    val disconnectList:MutableList<SoundItemBean> = mutableListOf(),

    @SerializedName("full_list")
    val fullList:MutableList<SoundItemBean> = mutableListOf()
)
