/*
 * Audio extras parsed from a note body's expand JSON; absent fields default to empty strings.
 */
package com.cf.balalaper.widget.widgets.sendnote.model

import com.google.gson.annotations.SerializedName

data class ContentExtData(
    @SerializedName("mp3_content")
    val mp3Content: String = "",

    @SerializedName("mp3_content_md5")
    val mp3ContentMd5: String = ""
)
