/*
 * Gson model of parallax 3D settings: type, two flags, depth (default 3), x and y float lists and
 * items. rootPath lacks SerializedName, so Gson matches it by field name.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

data class WpParallax3DParam(
    var rootPath: String = "",
    @SerializedName("type3d")
    val type3d: Int = Type3D.PARALLAX.type3d,
    @SerializedName("fm")
    val fm: Boolean = false,
    @SerializedName("mb")
    val mb: Boolean = false,
    @SerializedName("depth")
    val depth: Int = 3,
    @SerializedName("xlist")
    var xlist: List<Float> = ArrayList(),
    @SerializedName("ylist")
    var ylist: List<Float> = ArrayList(),
    @SerializedName("items")
    val items: List<Item> = arrayListOf()
)
