/*
 * Gson model for an asset record: ids, a version, a URL and a free-form config.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

/**
 * Because config is Any?, Gson fills it with generic maps, lists, strings, numbers or booleans, as
 * the JSON holds.
 */
data class Asset(@SerializedName(value = "id")
                 val id:Int = 0,
                 @SerializedName(value = "client_style_id")
                 val clientStyleId: String = "",
                 @SerializedName(value = "ver")
                 val ver: Int,
                 @SerializedName(value = "url")
                 val url: String = "",
                 @SerializedName(value = "config")
                 val config: Any?)
