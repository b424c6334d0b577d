/*
 * Gson model for an author record, mapping the uid, nickname, avatar and user_type keys.
 */
package com.cf.balalaper.modules.theme.data

import com.google.gson.annotations.SerializedName

/**
 * The JSON key nickname maps to nickName, while user_type keeps the key's spelling as the property
 * name.
 */
data class Author(@SerializedName(value = "uid")
                  val uid:Int = 0,
                  @SerializedName(value = "nickname")
                  val nickName: String = "",
                  @SerializedName(value = "avatar")
                  val avatar: String = "",
                  @SerializedName(value = "user_type")
                  val user_type: Int = 0)
