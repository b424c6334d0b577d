/*
 * Wraps one entry for the AI result renderer: type 2 carries a task result as given, while type 1
 * carries a local image path plus a task result built only to hold its scale info.
 */
package com.cf.balalaper.modules.aidraw.airesult.render

import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.modules.ai.bean.ScaleInfo

data class AiResultRenderData(
    val type: Int,                              // 1: 图片  2: 任务
    val localPath: String = "",                 // 图片地址
    val task: AiTaskResult = AiTaskResult()     // 任务
) {
    companion object {
        fun createFromTask(task: AiTaskResult): AiResultRenderData {
            return AiResultRenderData(type = 2, task = task)
        }

        /**
         * The wrapped task holds only the supplied scaleInfo, so readers of type 1 entries should
         * take everything else from localPath.
         */
        fun createFromScale(localPath: String, scaleInfo: ScaleInfo): AiResultRenderData {
            return AiResultRenderData(
                type = 1, localPath = localPath, task = AiTaskResult(scaleInfo = scaleInfo)
            )
        }
    }
}
