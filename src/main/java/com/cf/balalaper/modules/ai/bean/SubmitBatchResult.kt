package com.cf.balalaper.modules.ai.bean

import com.cf.balalaper.common.net.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * 批量提交的结果
 * */
data class SubmitBatchResult(
    /**
     * 提交的任务列表
     */
    @SerializedName("tasks")
    val tasks: List<AiTaskResult>?,
    /**
     * 通用请求（错误码，错误信息等）
     */
    @SerializedName("resp_common")
    val commonResponse: CommonResponse? = CommonResponse(),
)
