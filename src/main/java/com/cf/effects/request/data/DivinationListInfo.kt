/*
 * Pairs the divination entries from the "items" key with the "explain_count" number, which Gson
 * stores in mDecryptedUserCount.
 */
package com.cf.effects.request.data

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class DivinationListInfo : Serializable {
    @SerializedName("explain_count")
    var mDecryptedUserCount = 0

    @SerializedName("items")
    var mList: List<DivinationInfo> = arrayListOf()
}
