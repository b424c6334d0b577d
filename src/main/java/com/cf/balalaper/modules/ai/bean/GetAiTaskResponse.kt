package com.cf.balalaper.modules.ai.bean

import com.cf.balalaper.common.net.CommonResponse
import com.google.gson.annotations.SerializedName

/**
 * 获取任务结果的响应
 * @param commonResponse 通用请求（错误码，错误信息等）, [CommonResponse]
 * @param tasks 任务列表， [AiTaskResult]
 */
data class GetAiTaskResponse(
    /**
     * 本日已提交马良制作任务的次数
     */
    @SerializedName("today_submit_times")
    val todaySubmitTimes: Int = 0,
    /**
     * 本日提交马良任务的限制
     */
    @SerializedName("today_submit_limit")
    val todaySubmitLimit: Int = 0,
    /**
     * 任务列表
     */
    @SerializedName("tasks")
    val tasks: List<AiTaskResult>? = null,
    @SerializedName("resp_common")
    val commonResponse: CommonResponse = CommonResponse(),
) {
    /**
     * 是否达到今日的制作任务最大次数限制
     */
    fun isLimitMax(): Boolean = todaySubmitLimit in 1..todaySubmitTimes
}
