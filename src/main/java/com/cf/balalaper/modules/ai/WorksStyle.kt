/*
 * Holds one AI style parsed from the server's JSON, with helpers for its badge and VIP state.
 * Every property has a default, so the class also gets a no-argument constructor.
 */
package com.cf.balalaper.modules.ai

import com.cmcm.cfwallpaper.R
import com.google.gson.annotations.SerializedName

data class WorksStyle(
    @SerializedName("name")
    val name: String = "",

    @SerializedName("ptype")
    val ptype: Int = 0 ,
    //1是VIP

    @SerializedName("style_id")
    val style_id: Int = 0,

    @SerializedName("thumbnail_url")
    val thumbnail_url: String = "",

    @SerializedName("big_thumbnail_url")
    val big_thumbnail_url: String = "",

    @SerializedName("preview_img_url")
    val preview_img_url: String = "",

    @SerializedName("flag_type")
    val flag_type: Int = 0
){
    companion object
    /**
     * 1：New
     * 2：Hot
     */
    fun getFlagResId(): Int {
        // Any flag_type other than 1 or 2 gives 0, meaning no badge drawable.
        return when (flag_type) {
            1 -> R.drawable.icon_new
            2 -> R.drawable.icon_hot
            else -> 0
        }
    }

    /**
     * Only ptype 1 counts as VIP.
     */
    fun isVipStyle(): Boolean {
        return ptype == 1
    }
}
