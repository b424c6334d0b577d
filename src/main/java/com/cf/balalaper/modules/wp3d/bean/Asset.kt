/*
 * Asset record holding an id and URL, mapped from JSON by Gson.
 */
package com.cf.balalaper.modules.wp3d.bean

import com.google.gson.annotations.SerializedName

data class Asset(
    @SerializedName("id")
    val id: Int = 0,
    @SerializedName("url")
    val url: String = ""
)
