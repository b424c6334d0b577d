package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

/** One page of /mobile_composite/list: the themes and the server's total count. */
class CompositeList(
    @SerializedName("detail") val detail: ArrayList<Detail> = ArrayList(),
    @SerializedName("total") val total: Int = 0
)
