/*
 * Gson model of one stored widget entry; every field is nullable, so missing JSON keys become
 * null.
 */
package com.cf.balalaper.widget.presister

import com.google.gson.annotations.SerializedName

data class WidgetConfig(
    @SerializedName("id")
    val id: String?,
    @SerializedName("type")
    val type: String?,
    @SerializedName("size")
    val size: String?,
    @SerializedName("name")
    val name: String?,
    @SerializedName("data")
    val data: String?
)
