package com.cf.balalaper.modules.ai

import com.google.gson.annotations.SerializedName

/**
 * AI 基础信息的响应数据。
 *
 */
data class AIBaseInfo(
    @SerializedName("refer_image_url")
    val refer_image_url: String,
    @SerializedName("works_styles")
    val worksStyles: List<WorksStyle>,
    @SerializedName("works_tags")
    val worksTags: List<WorksTag>,
    /**
     * 推荐的StyleId列表
     */
    @SerializedName("recommend_style_ids")
    val recommendStyleIds: List<Int>
)
