/*
 * Groups deserialized sound entries into three lists read from default_list, note_list and
 * clickable_wp_list.
 */
package com.cf.balalaper.modules.sound.bean

import com.google.gson.annotations.SerializedName

data class SoundListBean(
    @SerializedName("default_list")
    val defaultList: List<SoundItemBean> = ArrayList(),
    @SerializedName("note_list")
    val noteList: List<SoundItemBean> = ArrayList(),
    @SerializedName("clickable_wp_list")
    val clickableWpList: List<SoundItemBean> = ArrayList()

) {
    /**
     * Only defaultList is checked, so this returns false even when the other lists hold entries.
     */
    fun hasDefaultData(): Boolean {
        return defaultList.isNotEmpty()
    }
}
