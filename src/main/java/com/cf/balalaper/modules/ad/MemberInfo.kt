/*
 * Gson model holding optional detail content and a video URL.
 */
package com.cf.balalaper.modules.ad

import com.google.gson.annotations.SerializedName

data class MemberInfo(
    @SerializedName("detail_content")
    val detailContent: DetailContent?,
    @SerializedName("bg_video_url")
    val videoUrl: String,
)
