/*
 * Bridges AI painting features over RpcClient on the "PaintingProxy" channel. Suspend helpers send
 * share, task-query and submit requests and return the raw string reply, except getTaskList, which
 * parses it into a GetAiTaskResponse. dispatch handles incoming "shareStart" and "shareEnd" by
 * showing and dismissing a single loading dialog held in loadingDialog. That dialog is built
 * lazily on LifeCycleHelper's first Activity and cleared when dismissed, so shareStart is expected
 * before shareEnd.
 */
package com.cf.balalaper.common.rpc.proxies

import android.app.Activity
import com.cf.balalaper.application.lifecycle.LifeCycleHelper
import com.cf.balalaper.common.rpc.RpcClient
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.modules.ai.bean.GetAiTaskResponse
import com.cf.balalaper.utils.Logger
import com.cf.commonlib.image.JsonUtils
import com.cmcm.cfwallpaper.R

object PaintingProxy {
    /**
     * Shared by shareStart and shareEnd; null when no dialog is held.
     */
    private var loadingDialog: LoadingDialog? = null

    suspend fun share(imgOriPath: String?, imgWorkPath: String?): String {
        val params = mapOf(
            "share_img_ori_path" to imgOriPath,
            "share_img_work_path" to imgWorkPath
        )
        val ret = invokeRemote("clickShare", params)
        Logger.logDebug("AiUtil", "分享类型：$ret")
        // A null reply becomes "0".
        return ret ?: "0"
    }

    suspend fun getTaskList(taskIdList: List<String>): GetAiTaskResponse? {
        val params = mapOf(
            "task_ids" to taskIdList,
        )
        val ret = invokeRemote("getTaskInfo", params)
        // A null or empty reply returns null without parsing.
        if (ret.isNullOrEmpty()) return null
        return JsonUtils.fromJson<GetAiTaskResponse>(ret, GetAiTaskResponse::class.java)
    }

    suspend fun getDrawingInfo(): String? {
        return invokeRemote("getDrawingInfo")
    }

    suspend fun batchSubmitTask(params: Any?): String? {
        return invokeRemote("batchSubmitTask", params)
    }

    suspend fun submitTask(params: Any?): String? {
        return invokeRemote("submitTask", params)
    }

    fun dispatch(method: String, args: Any?): Any? {
        when (method) {
            "shareStart" -> {
                var context: Activity? = LifeCycleHelper.instance.firstActivity
                // An existing dialog is reused; with no dialog and no Activity, nothing is shown.
                if (loadingDialog == null && context != null) {
                    val moreRecommend = context.getString(R.string.aidraw_loading_text)
                    loadingDialog = LoadingDialog(context, moreRecommend)
                }
                loadingDialog?.show()
            }
            "shareEnd" -> {
                // A dialog that exists but is not showing is kept, so a later shareStart shows the
                // same one again.
                if (loadingDialog != null && loadingDialog?.isShowing == true) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                }
            }
        }
        return null
    }

    private suspend fun invokeRemote(method: String, args: Any? = null): String? {
        return RpcClient.getInstance().call(
            channel = "PaintingProxy",
            method = method,
            args = args
        )

    }
}
