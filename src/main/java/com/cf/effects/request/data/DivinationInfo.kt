/*
 * A Gson-mapped divination entry: a word from the "single_world" key, plus result, content and
 * master explanation text, each defaulting to an empty string.
 */
package com.cf.effects.request.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DivinationInfo : Serializable {
    @SerializedName("single_world")
    var mWord = ""

    @SerializedName("result")
    var mResult = ""

    @SerializedName("content")
    var mContent = ""

    @SerializedName("master_explain")
    var mMasterExplain = ""
}
