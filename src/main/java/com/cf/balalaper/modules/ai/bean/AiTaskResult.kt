/*
 * Holds one AI task record read from JSON by Gson field names, with missing fields falling back to
 * the constructor defaults. Its status code drives the state checks, and toJson turns the record
 * back into JSON, or an empty string when the serializer returns null.
 */
package com.cf.balalaper.modules.ai.bean

import com.cf.commonlib.image.JsonUtils
import com.google.gson.annotations.SerializedName

/**
 * Status 0 and 3 both count as submit failure, so isAiTaskEnable is always the negation of
 * isSubmitFail. A code outside 0 to 3, such as 4, is enabled but neither working nor finished.
 */
data class AiTaskResult(
    /**
     * 任务ID
     */
    @SerializedName("task_id")
    val taskId: String = "",
    /**
     * 状态
     * 0： 提交失败
     * 1： 正在制作中
     * 2： 制作成功
     * 3： 提交失败
     */
    @SerializedName("status")
    val status: Int = 0,
    /**
     * 预计等待秒数
     */
    @SerializedName("wait_second")
    val waitSecond: Int = 0,
    /**
     * MA的照片URL
     */
    @SerializedName("ma_img_url")
    val maImgUrl: String = "",
    /**
     * 马良图片URL
     */
    @SerializedName("drawing_img_url")
    val drawingImgUrl: String = "",
    /**
     * 马良图片额外信息
     */
    @SerializedName("scale_info")
    val scaleInfo: ScaleInfo = ScaleInfo()
) {
    /**
     * 任务是否可用，即未提交失败
     */
    fun isAiTaskEnable(): Boolean = status != 0 && status != 3

    /**
     * 是否制作成功
     */
    fun isFinished(): Boolean = status == 2

    /**
     * 提交失败：状态为0或3
     */
    fun isSubmitFail(): Boolean = status == 0 || status == 3

    /**
     * 任务在工作中
     */
    fun isTaskWorking(): Boolean = status == 1

    /**
     * 序列化Json
     */
    fun toJson(): String = JsonUtils.toJson(this).orEmpty()
}
