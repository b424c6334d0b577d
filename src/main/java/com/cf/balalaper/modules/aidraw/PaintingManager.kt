/*
 * Submits a user picture to a remote painting service, either as one task for one style or as a
 * batch for several styles, and fetches task lists whose states are stored through AiWorkUtil.
 * uploadPaintingTask scales the picture into a new timestamped directory and stores its path, size
 * and style. uploadBatchPaintingTasks later reuses those stored values together with the styles
 * given to setSelectedStyleIds. The submitting flag rejects a second submit until the proxy call
 * has returned. The style list sits in the companion, so all instances share it, and results reach
 * callers through callbacks.
 */
package com.cf.balalaper.modules.aidraw

import android.graphics.Bitmap
import com.cf.balalaper.common.AppDirs
import com.cf.balalaper.common.rpc.proxies.PaintingProxy
import com.cf.balalaper.modules.ai.AiWorkUtil
import com.cf.balalaper.modules.ai.bean.AiBean
import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.modules.ai.bean.GetAiTaskResponse
import com.cf.balalaper.modules.ai.bean.SubmitBatchResult
import com.cf.balalaper.modules.ai.bean.SubmitResult
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.utils.DateUtils
import com.cf.balalaper.utils.FileUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ToastUtils
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlin.math.min

class PaintingManager {

    companion object {
        private var selectedStyleIds: ArrayList<Int>? = null

        /**
         * Takes the stored per-task states before fetching and saving the new list, so old states
         * can be compared with new ones. The callback gets the first task whose status changed and
         * that is finished, or null. For example, a task stored as running that now reports
         * finished is returned, while one already finished in the snapshot is skipped.
         */
        fun getLastTaskListState(result: (AiTaskResult?) -> Unit) {
            MainScope().launch {
                val lastTaskStates = AiWorkUtil.getTaskStates()
                val response = PaintingProxy.getTaskList(AiWorkUtil.getTaskIds())
                if(null==response?.tasks){
                    result.invoke(null)
                    return@launch
                }
                AiWorkUtil.saveTaskList(response.tasks)
                response.tasks?.forEach { task ->
                    if (lastTaskStates?.get(task.taskId) != task.status && task.isFinished()) {
                        result.invoke(task)
                        return@launch
                    }
                }
                result.invoke(null)
            }
        }
    }
    /**
     * Set before each submit and cleared once the proxy call returns on the main dispatcher. While
     * it is true, both upload methods return without invoking their callback.
     */
    private var submitting: Boolean = false
    /**
     * The upload compares the incoming bitmap with this one using != to decide whether to rescale
     * and write a new file. After releaseBitmap it is null, so the next upload always rescales.
     */
    private var sourceBitmap: Bitmap? = null
    private var targetWidth = 0
    private var targetHeight = 0

    private var imagePath = ""
    private var saveDir = ""
    private val uploadFileName = "ai_upload.jpg"

    fun releaseBitmap() {
        sourceBitmap?.recycle()
        sourceBitmap = null
    }

    /**
     * enterWays is 2 for a retry and 1 otherwise. status is "0" on success, "1" on failure, or the
     * server error code.
     */
    private fun reportUpload(status: String, retry: Boolean, styleId: Int) {
        val queueNumber = AiWorkUtil.getRemainingWorkCount()
        val enterWays = if (retry) 2 else 1
        WallpaperClickReport.reportWallpaperClick(
            14,
            1402,
            0,
            1,
            enterWays,
            queueNumber,
            0,
            styleId,
            status
        )
    }

    fun uploadPaintingTask(imgBitmap: Bitmap, styleId: Int, retry: Boolean, result: (Boolean) -> Unit) {
        if (submitting) {
            return
        }
        submitting = true
        var forceUpload = false
        // When the same bitmap is passed again, the earlier imagePath, saveDir and target size are
        // kept, forceUpload stays false, and only the style differs.
        if (sourceBitmap != imgBitmap) {
            saveDir = AppDirs.aiDir + "/" + DateUtils.getCurrentTimeMillis()
            FileUtils.createDirectory(saveDir)
            imagePath = "$saveDir/$uploadFileName"
            var maxEdge: Int
            var minEdge: Int
            maxEdge = max(imgBitmap.width, imgBitmap.height)
            minEdge = min(imgBitmap.width, imgBitmap.height)
            // The longer edge is capped at 896 first, then the shorter edge at 512, and both keep
            // the aspect ratio. For example, 1080x1920 gives maxEdge 896 and minEdge
            // 1080/(1920/896)=504, so the second cap does not apply.
            if (maxEdge > 896) {
                minEdge = (minEdge / (maxEdge.toFloat() / 896)).toInt()
                maxEdge = 896
            }
            if (minEdge > 512) {
                maxEdge = (maxEdge / (minEdge.toFloat() / 512)).toInt()
                minEdge = 512
            }
            //“四舍五入”到64的倍数，最小64
            val expectWidth = if (imgBitmap.width > imgBitmap.height) maxEdge else minEdge
            val expectHeight = if (imgBitmap.width > imgBitmap.height) minEdge else maxEdge
            // Adding 0.5 before truncating rounds to the nearest multiple of 64, and max raises
            // tiny edges to 64. Tracing the example, 504 becomes 8.375, which truncates to 8,
            // giving 512, and 896 stays 896, so the image is 512x896. An edge of 20 rounds to 0
            // and is lifted to 64.
            val expectWidth64 = max((expectWidth / 64f + 0.5).toInt() * 64, 64)
            val expectHeight64 = max((expectHeight / 64f + 0.5).toInt() * 64, 64)
            // The stored target size comes from the dimensions saveScaledImage reports, not from
            // the requested values.
            val wh = AiWorkUtil.saveScaledImage(imgBitmap, expectWidth64, expectHeight64, imagePath)
            targetWidth = wh.width
            targetHeight = wh.height
            sourceBitmap = imgBitmap
            forceUpload = true
            AiWorkUtil.saveLastImageWidth(targetWidth)
            AiWorkUtil.saveLastImageHeight(targetHeight)
        }
        AiWorkUtil.saveLastStyleId(styleId)
        // isForceUpload is true only when this call wrote a new scaled file.
        val json1 = mapOf(
            "img_path" to imagePath,
            "similarity" to -1,
            "input" to "",
            "style_id" to styleId,
            "aspectRatio" to -1.0f,
            "targetImgW" to targetWidth,
            "targetImgH" to targetHeight,
            "isForceUpload" to forceUpload
        )
        GlobalScope.launch(Dispatchers.Main) {
            val submitTaskResponse = PaintingProxy.submitTask(json1)
            submitting = false
            if(submitTaskResponse.isNullOrEmpty()) {
                Logger.logError("AiUtil", "submit fail")
                ToastUtils.show(
                    if (NetworkStateHelper.instance.isNoNetwork()) R.string.network_error_toast else R.string.server_error_toast
                )
                reportUpload("1", retry, styleId)
                result.invoke(false)
                return@launch
            }
            val submitResult = JsonUtils.fromJson(submitTaskResponse, SubmitResult::class.java)
            if (submitResult == null) {
                Logger.logError("AiUtil", "parse submitResult fail")
                result.invoke(false)
                return@launch
            }
            // Each known server error code shows its own tip and reports that code as the status
            // before failing.
            if (submitResult.commonResponse?.ret == AiBean.ERROR_WORK_DOING) {
                ToastUtils.show(R.string.ai_fail_tip2)
                reportUpload(AiBean.ERROR_WORK_DOING.toString(), retry, styleId)
                result.invoke(false)
                return@launch
            }
            if (submitResult.commonResponse?.ret == AiBean.ERROR_LIMIT_MAX) {
                ToastUtils.show(R.string.ai_fail_tip3)
                reportUpload(AiBean.ERROR_LIMIT_MAX.toString(), retry, styleId)
                result.invoke(false)
                return@launch
            }
            if (submitResult.taskInfo == null) {
                ToastUtils.show(R.string.ai_fail_tip5)
                result.invoke(false)
                return@launch
            }
            // On success, the directory stored as the last image directory is deleted first, and
            // then the current path and directory are recorded. uploadBatchPaintingTasks reads
            // these later.
            if (submitResult.taskInfo?.isSubmitFail() == false) {
                FileUtils.deleteRecursively(AiWorkUtil.getLastImageDir())
                AiWorkUtil.saveTaskState(submitResult.taskInfo)
                AiWorkUtil.saveLastImagePath(imagePath)
                AiWorkUtil.saveLastImageDir(saveDir)
                reportUpload("0", retry, styleId)
                result.invoke(true)
            } else {
                ToastUtils.show(
                    if (NetworkStateHelper.instance.isNoNetwork()) R.string.network_error_toast else R.string.server_error_toast
                )
                reportUpload("1", retry, styleId)
                result.invoke(false)
            }
        }
    }

    /**
     * The shared list is cleared and refilled rather than replaced, so the batch upload sees
     * exactly the latest selection.
     */
    fun setSelectedStyleIds(styleIds: List<Int>) {
        if (selectedStyleIds == null) {
            selectedStyleIds = ArrayList()
        } else {
            selectedStyleIds?.clear()
        }
        selectedStyleIds?.addAll(styleIds)
    }

    /**
     * Launched on GlobalScope without a dispatcher, so the callback runs on the Default
     * dispatcher, not on main. Tasks are saved only when present, and a null response is still
     * passed on.
     */
    fun getLastTasksByIds(taskIdList: List<String>, result: (GetAiTaskResponse?) -> Unit) {
        GlobalScope.launch {
            val response = PaintingProxy.getTaskList(taskIdList)
            response?.tasks?.let {
                AiWorkUtil.saveTaskList(it)
            }
            result.invoke(response)
        }
    }

    /**
     * Reuses the image path, size and last style stored by the last successful single upload. The
     * filter drops that last style from the selection. styleIds is null if setSelectedStyleIds was
     * never called.
     */
    fun uploadBatchPaintingTasks(result: (Boolean) -> Unit) {
        if (submitting) {
            return
        }
        submitting = true
        val lastStyleId = AiWorkUtil.getLastStyleId()
        val styleIds = selectedStyleIds?.filter { it != lastStyleId }
        val json1 = mapOf(
            "img_path" to AiWorkUtil.getLastImagePath(),
            "similarity" to -1,
            "input" to "",
            "style_ids" to styleIds,
            "aspectRatio" to -1.0f,
            "targetImgW" to AiWorkUtil.getLastImageWidth(),
            "targetImgH" to AiWorkUtil.getLastImageHeight()
        )
        GlobalScope.launch(Dispatchers.Main) {
            val submitTaskResponse = PaintingProxy.batchSubmitTask(json1)
            submitting = false
            if(submitTaskResponse.isNullOrEmpty()) {
                Logger.logError("AiUtil", "submit fail")
                ToastUtils.show(
                    if (NetworkStateHelper.instance.isNoNetwork()) R.string.network_error_toast else R.string.server_error_toast
                )
                result.invoke(false)
                return@launch
            }
            val submitResult = JsonUtils.fromJson(submitTaskResponse, SubmitBatchResult::class.java)
            if (submitResult == null) {
                Logger.logError("AiUtil", "parse submitResult fail")
                result.invoke(false)
                return@launch
            }
            if (submitResult.tasks == null) {
                ToastUtils.show(R.string.ai_fail_tip5)
                result.invoke(false)
                return@launch
            }
            // The whole returned task list is saved, and no per-task submit failure is checked
            // before reporting success.
            AiWorkUtil.saveTaskList(submitResult.tasks)
            result.invoke(true)
        }
    }

    /**
     * Reads the stored task ids and then delegates, so cb is invoked from the nested launch inside
     * getLastTasksByIds.
     */
    fun getLastTasks(cb: (GetAiTaskResponse?) -> Unit) {
        GlobalScope.launch {
            val taskList = AiWorkUtil.getTaskIds()
            getLastTasksByIds(taskList, cb)
        }
    }

}
