/*
 * Gson fills each property from the JSON key of the same name in a home category entry.
 */
package com.cf.balalaper.modules.common.category

import com.google.gson.annotations.SerializedName

data class HomeCategoryBean(
    @SerializedName("title")
    val title: String,
    @SerializedName("imgUrl")
    val imgUrl: String,
    @SerializedName("tagType")
    val tagType: String,
    @SerializedName("type")
    val type: String
)
