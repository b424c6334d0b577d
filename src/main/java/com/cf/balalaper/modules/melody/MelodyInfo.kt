/*
 * Top-level Gson shape that pairs the effect list with the color group list.
 */
package com.cf.balalaper.modules.melody

import com.google.gson.annotations.SerializedName

data class MelodyInfo(
    @SerializedName("effect_list")
    val effects: List<MelodyEffect>,
    @SerializedName("color_list")
    val colors: List<MelodyColorGroup>
)
