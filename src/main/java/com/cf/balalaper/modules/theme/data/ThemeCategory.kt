/*
 * Serializable category mapped through Gson field names; the no-arg constructor gives id 0, an
 * empty name, sort 1 and no category ids.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ThemeCategory(
    @SerializedName("id")
    var id :Int,
    @SerializedName("name")
    var name :String,
    @SerializedName("sort")
    var sortType : Int,
    @SerializedName("category_ids")
    var categoryIds: List<Int> = emptyList()
) : Serializable {
    constructor() : this(0, "", 1, emptyList())

    /**
     * True only when the id is -1000.
     */
    val isIconCategory: Boolean
        get() = id == -1000
}
