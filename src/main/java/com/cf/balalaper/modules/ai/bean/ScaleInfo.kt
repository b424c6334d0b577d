package com.cf.balalaper.modules.ai.bean

import com.google.gson.annotations.SerializedName

/**
 * Description:图片的额外信息
 */
class ScaleInfo (
    /**
     * 制作尺寸
     */
    @SerializedName("width")
    val width: Int = 0,
    /**
     * 制作尺寸
     */
    @SerializedName("height")
    val height: Int = 0,
    /**
     * 缩放比例
     * 默认为1，不缩放
     */
    @SerializedName("upscale_ratio")
    val upscaleRatio: Int = 1
)
