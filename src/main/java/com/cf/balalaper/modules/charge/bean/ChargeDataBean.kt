/*
 * Holds the Gson-parsed list of animations and the sound configuration. Both default to empty.
 */
package com.cf.balalaper.modules.charge.bean

import com.google.gson.annotations.SerializedName

/**
 * 充电动画配置信息
 */
data class ChargeDataBean(
    @SerializedName("anim_list")
    val animList: MutableList<AnimItemBean> = mutableListOf(),
    @SerializedName("sound_data")
    val soundData: SoundDataCfgBean = SoundDataCfgBean()
){
    /**
     * Only the animation list counts. Sound data alone does not make this true.
     */
    fun hasData():Boolean{
        return animList.isNotEmpty()
    }
}
