package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

/** Answer of /mobile_composite/detail. */
class CompositeDetail(@SerializedName("detail") val detail: Detail? = null)
