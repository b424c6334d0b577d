/*
 * Holds the query fields of a theme request, and Gson serializes each field under its
 * @SerializedName key alongside whatever BaseRequest contributes.
 */
package com.cf.balalaper.modules.theme.model

import com.cf.balalaper.common.net.BaseRequest
import com.google.gson.annotations.SerializedName

/**
 * minMark has no default, so callers of this constructor must pass it. The no-argument constructor
 * instead uses a page size of 20, a sort type of 0, a client version of 0, a size type of 0 and a
 * null minMark.
 */
data class ThemeRequest(
    @SerializedName("keywords") var keywords: String = "",
    @SerializedName("composite_type") var compositeType: Int = 0,
    @SerializedName("ids") var ids: List<Int> = emptyList(),
    @SerializedName("category_ids") var categoryIds: List<Int> = emptyList(),
    @SerializedName("page") var page: Int = 1,
    @SerializedName("page_size") var pageSize: Int = 1,
    @SerializedName("sort_type") var sortType: Int = 1,
    @SerializedName("client_ver") var ver: Int = 1,
    @SerializedName("client_platform") var platform: Int = 1,
    @SerializedName("size_type") var sizeType: Int = 1,
    @SerializedName("min_mark") var minMark: Int?,
    @SerializedName("ptype") var pType: Int = -1,
    @SerializedName("tag_ids") var tagIds: List<Int> = emptyList(),
) : BaseRequest() {
    // The no-argument constructor uses its own set of defaults
    constructor() : this("", 0, emptyList(), emptyList(), 1, 20, 0, 0, 1, 0, null, -1, emptyList())
}
