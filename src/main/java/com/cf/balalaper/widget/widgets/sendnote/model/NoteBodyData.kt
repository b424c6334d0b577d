/*
 * One typed content piece of a note, with optional extras held as a JSON string.
 */
package com.cf.balalaper.widget.widgets.sendnote.model

import com.google.gson.Gson
import com.google.gson.annotations.SerializedName

data class NoteBodyData(
    @SerializedName("content_type")
    var contentType: String,

    @SerializedName("content")
    var content: String,

    @SerializedName("content_md5")
    var contentMd5: String,

    @SerializedName("content_expand")
    var contentExpand: String?
) {
    /**
     * Returns null both when contentExpand is null and when Gson fails to parse it, and builds a
     * new Gson on each call.
     */
    fun parseContentExpand(): ContentExtData? {
        contentExpand ?: return null
        return try {
            Gson().fromJson(contentExpand, ContentExtData::class.java)
        } catch (e: Exception) {
            null
        }
    }
}
