/*
 * Drives the AI drawing result screen by polling the user's latest painting tasks, turning them
 * into a render list whose first entry is the original image, and publishing wait tips, readiness,
 * saving and selection state through LiveData. Polling runs as a loop: loadAiTasks fetches tasks,
 * updateResults posts them, and scheduleRefresh re-runs loadAiTasks every 1.5 seconds until no
 * task is still working. Call init() first, since it registers the VIP listener, sets the batch
 * button and does the first load. Call release() at the end to stop the loop and drop late
 * responses. Downloads, album saving, sharing and the VIP-gated batch upload all go through
 * startDownload and the storage permission check.
 */
package com.cf.balalaper.modules.aidraw.airesult

import android.app.Activity
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cf.balalaper.common.rpc.proxies.AccountManagerProxy
import com.cf.balalaper.common.rpc.proxies.PaintingProxy
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.common.ui.dialog.AIDrawPayWithVipDialog
import com.cf.balalaper.modules.ai.AiWorkUtil
import com.cf.balalaper.modules.ai.bean.AiTaskResult
import com.cf.balalaper.modules.ai.bean.isNoTaskWorking
import com.cf.balalaper.modules.ai.bean.maxWaitSecond
import com.cf.balalaper.modules.aidraw.PaintingManager
import com.cf.balalaper.modules.aidraw.airesult.render.AiResultRenderData
import com.cf.balalaper.modules.permission.PermissionHelper
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.download.DownloadCallback
import com.cf.balalaper.modules.previewlist.download.EmptyRemoteDownloadListener
import com.cf.balalaper.modules.previewlist.download.UncachedDownloader
import com.cf.balalaper.modules.report.AiDrawReport
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cf.cfflutterplugin.cf_flutter_plugin.util.MediaScanner
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class AiResultViewModel(context: Activity)  : ViewModel(), AccountManagerProxy.ChangeListener{

    /**
     * isBatchMode lives in the companion, so every instance shares it. init() resets it to false,
     * and a successful batch upload sets it to true. It decides whether updateResults shows the
     * generic batch tip or a countdown.
     */
    companion object {
        private var isBatchMode = false
        fun setBatchMode(value: Boolean) {
            this.isBatchMode = value
        }
    }
    private val activity = context
    val loadingLive = MutableLiveData(false)
    val tipText = MutableLiveData("")
    val batchButtonText = MutableLiveData("")
    val allReady = MutableLiveData<Boolean>()
    val waitSeconds = MutableLiveData<Long>()
    val showRetry = MutableLiveData<Boolean>()
    /**
     * Checked both before the request and inside its callback, so a response that arrives after
     * release() is ignored.
     */
    private var isReleased = false
    private var isVip = false
    /**
     * The same Runnable instance is used for posting and removing, which lets cancelRefresh find
     * and drop a pending refresh.
     */
    private val refreshRunnable = Runnable { loadAiTasks() }

    /**
     * Suspends on a bare Job until either download callback completes it, then returns whether the
     * download succeeded. saveBatchImages uses this so images download one at a time.
     */
    private suspend fun saveImageToAlbum(path: String): Boolean {
        val completion = Job()
        var success = false
        startDownload(path,object : EmptyRemoteDownloadListener() {
            override fun onSuccess(filePath: String, fileName: String?) {
                MediaScanner.scanFile(DeviceUtils.context, filePath)
                success = true
                completion.complete()
            }

            override fun onError(filePath: String, fileName: String?) {
                success = false
                completion.complete()
            }
        })
        completion.join()
        return success
    }

   val results = MutableLiveData<List<AiResultRenderData>>()
    /**
     * An empty path fails at once with an empty file path and no toast. Otherwise the download
     * scans the file into the media store before forwarding success, and shows a network toast
     * after forwarding an error.
     */
    private fun startDownload(path: String, callback: DownloadCallback?) {
        if (path.isEmpty()) {
            callback?.onError("", "url is empty")
            return
        }
        UncachedDownloader().download(path,object :DownloadCallback{
            override fun onProgress(filePath: String, progress: Int) {
                callback?.onProgress(filePath,progress)
            }

            override fun onSuccess(filePath: String, fileName: String?) {
                MediaScanner.scanFile(DeviceUtils.context, filePath)
                callback?.onSuccess(filePath,fileName)
            }

            override fun onError(filePath: String, fileName: String?) {
                callback?.onError(filePath,fileName)
                ToastUtils.show(R.string.network_error_retry_tips)
            }
        })
    }
    private var isSaving = false

    /**
     * Runs only after storage permission is granted. savingLive stays true for the length of the
     * download and goes back to false on both success and error. onSaved receives the local file
     * path.
     */
    private fun saveToAlbum(path: String, onSaved: ((String) -> Unit)?) {
        checkPermissionThen {
            savingLive.postValue(true)
            startDownload(path, object : EmptyRemoteDownloadListener() {
                override fun onSuccess(filePath: String, fileName: String?) {
                    MediaScanner.scanFile(DeviceUtils.context, filePath)
                    savingLive.postValue( false)
                    onSaved?.invoke(filePath)
                }

                override fun onError(filePath: String, fileName: String?) {
                    savingLive.postValue(false)
                }
            })
        }
    }
    /**
     * Holds the smallest wait seen so far, so the countdown shown never goes up between polls.
     */
    private val waitTime = MutableLiveData<Int>()
    private fun updateResults(list: List<AiTaskResult>) {
        var ready = list.isNoTaskWorking()
        var maxWaitSecond = list.maxWaitSecond()
        val new = waitTime.value ?: maxWaitSecond
        // Example: a stored 40 with a new maximum of 55 gives 40, and a new maximum of 30 gives
        // 30. On the first poll nothing is stored, so the maximum itself is used.
        val waitTime = minOf(new,maxWaitSecond)
        this.waitTime.postValue(waitTime)
        if (ready){
            allReady.postValue(true)
        }else{
            allReady.postValue(false)
            // In batch mode the wait is not shown as a number, and -1 is posted to waitSeconds in
            // place of a countdown.
            if (isBatchMode){
                tipText.postValue(activity.getString(R.string.aidraw_result_batch_wait))
                waitSeconds.postValue(-1)
            }else {
                tipText.postValue(activity.getString(R.string.aidraw_wait_time_tip, waitTime))
                waitSeconds.postValue(waitTime.toLong())
            }
        }
        val data = ArrayList<AiResultRenderData>()
        val aiData = list.map {  AiResultRenderData.createFromTask(it) }
        // 原片
        val aiResultRenderData =  AiResultRenderData.createFromScale(AiWorkUtil.getLastImagePath(), list[0].scaleInfo)
        data.add(aiResultRenderData)
        // AI 数据
        data.addAll(aiData)
        results.postValue(data)
        // Keeps polling while any task is still working.
        if (!ready) scheduleRefresh()
    }

    private fun checkPermissionThen(action: () -> Unit) {
        PermissionHelper.requestStoragePermissions(activity,action, {
            ToastUtils.show(R.string.download_fail_tip)
        })
    }
    /**
     * showLoading toggles refreshing around the request, and a null response counts as no tasks.
     * Only tasks passing isAiTaskEnable are kept. Polling through refreshRunnable uses the
     * defaults, so repeat loads show no spinner and never show the retry state.
     */
    private fun loadAiTasks(showLoading: Boolean = false, retry : Boolean = false) {
        if (isReleased) return
        if (showLoading) {
            refreshing.postValue(true)
        }
        val service = PaintingManager()
        service.getLastTasks { response ->
            if (isReleased) return@getLastTasks
            if (showLoading) {
                refreshing.postValue( false)
            }
            val list = response?.tasks ?: emptyList()
            val tasks = list.filter { it.isAiTaskEnable() }
            if (tasks.isEmpty()) {
                // With retry, an empty result stops polling and shows the retry UI. Without it,
                // the next poll is simply scheduled.
                if (retry) {
                    runOnUiThread {
                        ToastUtils.show(R.string.ai_fail_tip2)
                        showRetry.postValue(true)
                    }
                } else {
                    scheduleRefresh()
                }
                return@getLastTasks
            }
            updateResults(tasks)
        }
    }



    /**
     * Any account change re-reads the VIP state.
     */
    override fun onChanged(value: Any?) {
        refreshVipState()
    }

    /**
     * Launches on MainScope, so the action runs on the main dispatcher.
     */
    private fun runOnUiThread(action: () -> Unit) {
        MainScope().launch {
            action()
        }
    }

    private fun scheduleRefresh() {
        ThreadUtils.postDelayed(1500L, refreshRunnable)
    }

    private fun cancelRefresh() {
        ThreadUtils.removeCallback(refreshRunnable)
    }

    private fun registerVipListener() {
        refreshVipState()
        AccountManagerProxy.addListener(this)
    }

    /**
     * Stores the flag used by onClickDownload. loadingLive is posted the VIP flag itself, not a
     * loading state.
     */
    private fun refreshVipState() {
        viewModelScope.launch {
            val isVip = AccountManagerProxy.isVip()
            this@AiResultViewModel.isVip = isVip
            runOnUiThread {
                loadingLive.postValue(isVip)
            }
        }
    }
    /**
     * Reports event 7 and then downloads every result entry in order on GlobalScope. Each
     * download's success is not checked, so the success toast shows once all of them have
     * finished.
     */
    private fun saveBatchImages() {
        checkPermissionThen {
            AiDrawReport.reportDraw(7)
            GlobalScope.launch {
                savingLive.postValue(true)
                results.value!!.forEach { item ->
                    saveImageToAlbum(item.task.drawingImgUrl)
                }
                savingLive.postValue(false)
                runOnUiThread {
                    ToastUtils.show(R.string.save_2_album_suc)
                }
            }

        }
    }

    fun onItemClick(index: Int, task: AiTaskResult) {

        // Entries of type 2 contribute their remote URL and all others their local path, and empty
        // values are dropped. Example: ["", a, b] filters to [a, b], so tapping the task with URL
        // b posts (1, [a, b]). A URL not in the list gives -1.
        val imagePaths = results.value?.map { if (it.type == 2) it.task.drawingImgUrl else it.localPath } ?: return
        val filter = imagePaths.filter { !TextUtils.isEmpty(it) }
        val findIndex = filter.indexOfFirst { it == task.drawingImgUrl }
        selectedIndex.postValue(Pair(findIndex, filter))
    }

    /**
     * More than one task ID means a batch already exists, so the button offers batch download.
     * Otherwise it offers batch upload, and batchDownloadFlag mirrors the choice.
     */
    private fun updateBatchButton() {
        val taskIds = AiWorkUtil.getTaskIds()
        if (taskIds.size > 1){
            batchButtonText.postValue(activity.getString(R.string.aidraw_result_batch_download))
            batchDownloadFlag.postValue(true)
        }else{
            batchButtonText.postValue(activity.getString(R.string.aidraw_result_batch_upload))
            batchDownloadFlag.postValue(false)
        }
    }
    val refreshing = MutableLiveData<Boolean> ()

    val selectedIndex  = MutableLiveData<Pair<Int,List<String> >> ()
    val batchDownloadFlag = MutableLiveData<Boolean>()
    /**
     * Resets the shared batch flag before the first load, so a previous screen's batch mode does
     * not carry over.
     */
    fun init() {
        isBatchMode = false
        registerVipListener()
        updateBatchButton()
        loadAiTasks(true, true)
    }

    /**
     * Non-VIP users get the pay dialog and report (14, 2) without going further. VIP users
     * download all results if a batch exists, or else upload a batch. On a successful upload,
     * batch mode is switched on and tasks are reloaded with spinner and retry. The button is
     * refreshed whether the upload succeeds or fails.
     */
    fun onClickDownload() {
        // 先判断vip
        if (isVip.not()) {
            val aidrawPayWithVipDialog =
                AIDrawPayWithVipDialog(
                    activity,
                    object : ToggleListener {
                        override fun onResult(isEnable: Boolean) {
                        }
                    },
                )
            aidrawPayWithVipDialog.show()
            AiDrawReport.reportDraw(14, 2)
            return
        }
        val taskIds = AiWorkUtil.getTaskIds()
        if (taskIds.size > 1){
            saveBatchImages()
        }else{
            val paintingManager = PaintingManager()
            paintingManager.uploadBatchPaintingTasks { success->
                if (success){
                    setBatchMode(true)
                    loadAiTasks(true, true)
                    AiDrawReport.reportDraw(14, 1)
                }else{
                    AiDrawReport.reportDraw(14, 2)

                }
                updateBatchButton()
            }
        }
    }

    val savingLive = MutableLiveData<Boolean>()
    /**
     * Cancels any pending poll before setting the released flag, and unregisters from account
     * changes.
     */
    fun release() {
        cancelRefresh()
        isReleased = true
        AccountManagerProxy.removeListener(this)
    }

    fun onClickByVip() {
        MainScope().launch {
            RpcPreviewProxy.buyVip(0, 15)
        }
    }

    /**
     * Index 1 is the first AI result, after the original image. The image is first saved to the
     * album and then shared from its local path. Event 8 is reported right away, whether or not
     * the save succeeds.
     */
    fun onShareClick() {
        val first = results.value?.getOrNull(1)
        if (first == null) return
        saveToAlbum(first.task.drawingImgUrl) {
            workPicPath ->
            MainScope().launch {
                isSaving = true
                val shareType = PaintingProxy.share("", workPicPath)
                AiDrawReport.reportShare(shareType)
            }
        }
        AiDrawReport.reportDraw(8)
    }

    fun onSaveToAlbumClick() {
        // Reported before the results are checked, so it is sent even when there is nothing to
        // save.
        AiDrawReport.reportDraw(7)
        val first = results.value?.getOrNull(1)
        if (first == null) return
        saveToAlbum(first.task.drawingImgUrl) {
            ToastUtils.show(R.string.save_2_album_suc)
        }
    }
}
