/*
 * Gson model pairing a count with a time value, both defaulting to zero.
 */
package com.cf.balalaper.modules.ad

import com.google.gson.annotations.SerializedName

data class CountInfo(
    @SerializedName("cnt")
    var cnt: Int = 0,
    @SerializedName("time")
    var time: Long = 0L
)
