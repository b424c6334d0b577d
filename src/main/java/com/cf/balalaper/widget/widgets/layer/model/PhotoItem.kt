/*
 * Gson-mapped photo entry with a size in dp and a path; missing keys default to 0 and an empty
 * string.
 */
package com.cf.balalaper.widget.widgets.layer.model

import com.google.gson.annotations.SerializedName

data class PhotoItem(
    @SerializedName("widthDP")
    val widthDP: Float = 0f,
    @SerializedName("heightDP")
    val heightDP: Float = 0f,
    @SerializedName("photoPath")
    val photoPath: String = "",
)
