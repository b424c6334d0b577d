/*
 * Trail effect option parsed from JSON; the key trailEffectsPath maps to trailEffectsPaths and
 * preview_img maps to previewImg, and vip is read as an Int.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

class TrailEffect (
    @SerializedName("trailEffectsPath")
    val trailEffectsPaths: String,
    @SerializedName("trailEffectsName")
    val trailEffectsName: String,
    @SerializedName("preview_img")
    val previewImg: String,
    @SerializedName("id")
    val id: String,
    @SerializedName("vip")
    val vip: Int,
);
