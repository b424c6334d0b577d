package com.cf.balalaper.modules.ai.bean

import com.cf.balalaper.common.net.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * 提交任务的结果
 * @param taskInfo 提交的任务
 * @param commonResponse 通用请求（错误码，错误信息等）
 */
data class SubmitResult(
    /**
     * 提交的任务
     */
    @SerializedName("task_info")
    val taskInfo: AiTaskResult?,
    /**
     * 通用请求（错误码，错误信息等）
     */
    @SerializedName("resp_common")
    val commonResponse: CommonResponse? = CommonResponse(),
)
