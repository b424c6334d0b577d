/*
 * Image item parsed from JSON, placed at float x and y; the keys imgUrl and maskUrl map to img and
 * mask, and mask may be null.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

data class Item(
    @SerializedName("index")
    val index: Int = 0,
    @SerializedName("imgUrl")
    val img: String = "",
    @SerializedName("maskUrl")
    val mask: String? = null,
    @SerializedName("x")
    val x: Float = 0f,
    @SerializedName("y")
    val y: Float = 0f
)
