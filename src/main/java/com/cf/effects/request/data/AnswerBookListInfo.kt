/*
 * Gson maps the JSON "items" array to a list of answer entries, empty when the key is absent.
 */
package com.cf.effects.request.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class AnswerBookListInfo : Serializable {
    @SerializedName("items")
    var mList: List<AnswerBookInfo> = arrayListOf()
}
