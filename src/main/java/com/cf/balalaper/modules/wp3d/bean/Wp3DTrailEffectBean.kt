/*
 * Gson model of the trail effects read from the "trailEffect_list" array.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

class Wp3DTrailEffectBean(
    @SerializedName("trailEffect_list")
    val trailEffects: List<TrailEffect> = listOf()
)
