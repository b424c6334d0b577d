package com.cf.balalaper.widget.widgets.todo2

import com.google.gson.annotations.SerializedName

/**
 * JSON keys match property names, and each field has a default.
 */
data class TodoItem(
    @SerializedName("desc") val desc: String = "",
    @SerializedName("completed") val completed: Boolean = false,
    @SerializedName("updateTime") val updateTime: Long = 0,
)
