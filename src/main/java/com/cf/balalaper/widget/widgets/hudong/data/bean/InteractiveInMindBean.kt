/*
 * Two mutable miss counters that back HuDongConfig's in-mind getters; both default to zero.
 */
package com.cf.balalaper.widget.widgets.hudong.data.bean

import com.google.gson.annotations.SerializedName

data class InteractiveInMindBean(
    @SerializedName("missYouCount")
    var missYouCount: Int = 0,

    @SerializedName("missMeCount")
    var missMeCount: Int = 0
)
