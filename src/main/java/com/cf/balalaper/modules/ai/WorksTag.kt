/*
 * Holds one tag parsed from the server's JSON; its ptype is a Double, unlike WorksStyle's Int.
 */
package com.cf.balalaper.modules.ai

import com.google.gson.annotations.SerializedName

data class WorksTag(

    @SerializedName("content")
    val content: String ,

    @SerializedName("name")
    val name: String ,

    @SerializedName("ptype")
    val ptype: Double,

    @SerializedName("tag_id")
    val tag_id: Int
)
