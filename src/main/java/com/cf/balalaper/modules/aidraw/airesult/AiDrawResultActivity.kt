/*
 * Shows the results of an AI drawing job. An AiResultViewModel held as controller owns the state,
 * and this screen mirrors its LiveData into views, two loading dialogs, a preview dialog and a
 * grid of results. onCreate wires clicks to controller methods, subscribes to eleven LiveData
 * streams, then calls controller.init(); onDestroy calls controller.release(). While results are
 * pending, a progress bar animates over the wait time. When allReady turns true the bar finishes
 * and the complete container replaces the waiting one.
 */
package com.cf.balalaper.modules.aidraw.airesult

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import com.cf.balalaper.binding.AiDrawResultBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.common.ui.recycleview.WrapSizeGridLayoutManager
import com.cf.balalaper.modules.aidraw.airesult.render.AiResultRenderData
import com.cf.balalaper.modules.aidraw.dialog.AiDrawResultPagePreviewDialog
import com.cf.balalaper.modules.aidraw.home.AiHomeActivity
import com.cf.balalaper.modules.report.AiDrawReport
import com.cf.balalaper.utils.ThreadUtils
import com.cmcm.cfwallpaper.R
import java.util.concurrent.TimeUnit

class AiDrawResultActivity : BaseActivity() {

    private val viewBinding by lazy {
        AiDrawResultBinding.inflate(LayoutInflater.from(this))
    }

    private val controller by lazy {
        AiResultViewModel(this)
    }

    private val resultAdapter by lazy {
        ResultAdapter(this)
    }

    private val downloadDialog by lazy {
        LoadingDialog(this, getString(R.string.downloading))
    }

    private val loadingDialog by lazy {
        LoadingDialog(this, getString(R.string.common_loading))
    }

    /**
     * Makes sure the progress animation starts only once, from the first waitSeconds value that
     * arrives before completion.
     */
    private var timerStarted = false

    /**
     * True until the first allReady value is handled, whatever that value is. It decides whether
     * the complete views appear at once or after a delay.
     */
    private var firstResult = true

    /**
     * Cached by resolveLayoutManager, so the first non-empty result list fixes the column count
     * for the life of this activity.
     */
    private var layoutManager: RecyclerView.LayoutManager? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(viewBinding.root)
        bindListeners()
        observeViewModel()
        // Listeners and observers are attached before the controller starts its work.
        controller.init()

        AiDrawReport.reportDraw(5)
    }

    /**
     * Wired to shareBtn; it calls the controller's share action.
     */
    private fun onSaveClicked(view: View) {
        controller.onShareClick()
    }

    /**
     * Wired to downloadBtn; it calls the controller's save-to-album action.
     */
    private fun onShareClicked(view: View) {
        controller.onSaveToAlbumClick()
    }

    /**
     * Wired to batchBtn; it calls the controller's download action.
     */
    private fun onSetWallpaperClicked(view: View) {
        controller.onClickDownload()
    }

    private fun onHomeClicked(view: View) {
        AiHomeActivity.startActivity(this)
        finish()
    }

    /**
     * Wired to openVipBtn.
     */
    private fun onRegenerateClicked(view: View) {
        controller.onClickByVip()
    }

    private fun onBackClicked(view: View) {
        finish()
    }

    private fun observeViewModel() {
        controller.allReady.observe(this) { it -> onCompleteChanged(it) }
        controller.loadingLive.observe(this) { it -> onVipChanged(it) }
        controller.tipText.observe(this) { it -> onTitleChanged(it) }
        controller.waitSeconds.observe(this) { it -> onTimeChanged(it) }
        controller.showRetry.observe(this) { it -> onFinishRequested(it) }
        controller.savingLive.observe(this) { it -> onDownloadDialogChanged(it) }
        controller.refreshing.observe(this) { it -> onLoadingDialogChanged(it) }
        controller.results.observe(this) { it -> onResultsChanged(it) }
        controller.selectedIndex.observe(this) { it -> onBatchDialogRequested(it) }
        controller.batchButtonText.observe(this) { it -> onPromptChanged(it) }
        controller.batchDownloadFlag.observe(this) { it -> onBatchModeChanged(it) }
    }

    /**
     * A true value hides openVipBtn, and a false value shows it.
     */
    private fun onVipChanged(isVip: Boolean) {
        viewBinding.openVipBtn.isVisible = !isVip
    }

    private fun onPromptChanged(s: String?) {
        viewBinding.batchBtnText.text = s
    }

    /**
     * An empty list clears the grid but leaves the cached layout manager and the adapter's ratio
     * as they were.
     */
    private fun onResultsChanged(list: List<AiResultRenderData>) {
        if (list.isEmpty()) {
            resultAdapter.setItems(emptyList())
            return
        }
        // Only the first item's scaleInfo sets the ratio for the whole list. A zero side gives 1f,
        // which avoids dividing by zero.
        val scaleInfo = list[0].task.scaleInfo
        val ratio = when {
            scaleInfo.width == 0 || scaleInfo.height == 0 -> 1f
            else -> scaleInfo.width.toFloat() / scaleInfo.height.toFloat()
        }
        updateLayoutManager(ratio)
        // The ratio must be set before setItems, because the adapter reads it only when it creates
        // new view holders.
        resultAdapter.setRatio(ratio)
        resultAdapter.setItems(list)
    }

    private fun onLoadingDialogChanged(loading: Boolean) {
        if (loading) loadingDialog.show() else loadingDialog.dismiss()
    }

    private fun onDownloadDialogChanged(downloading: Boolean) {
        if (downloading) downloadDialog.show() else downloadDialog.dismiss()
    }

    /**
     * Does nothing once allReady is true. The value -1 hides the bar, and any other value shows
     * it. Later values only toggle visibility, because the animation is started once. Example: a
     * first value of 30 animates over 30000 ms.
     */
    private fun onTimeChanged(waitSeconds: Long) {
        if (controller.allReady.value == true) {
            return
        }
        if (waitSeconds == -1L) {
            viewBinding.progressBar.isGone = true
        } else {
            viewBinding.progressBar.isVisible = true
        }
        if (timerStarted) return
        timerStarted = true

        viewBinding.progressBar.apply {
            // The block set here stays until onCompleteChanged calls clearBlock when the results
            // are ready.
            setBlockWhenProgress(90)
            animateFromStart(TimeUnit.SECONDS.toMillis(waitSeconds))
        }
    }

    private fun onTitleChanged(text: String?) {
        viewBinding.waitTimeTv.text = text
    }

    /**
     * pair.first is an index and pair.second a list of image strings. They are passed to the
     * dialog in the order list, then index.
     */
    private fun onBatchDialogRequested(pair: Pair<Int, List<String>>) {
        AiDrawResultPagePreviewDialog(this, pair.second, pair.first).show()
    }

    private fun onFinishRequested(finish: Boolean) {
        if (finish) {
            finish()
        }
    }

    /**
     * On completion the blocked bar is released and animated onward. The first value ever shown
     * switches containers at once (0 ms). Any later one waits 700 ms, for example when the result
     * arrives while waiting, which gives the bar time to run.
     */
    private fun onCompleteChanged(complete: Boolean) {
        if (complete) {
            viewBinding.progressBar.apply {
                clearBlock()
                animateFromCurrent(500)
            }
            val delay = if (firstResult) 0L else 700L
            ThreadUtils.postDelayedAction(delay) {
                viewBinding.completeContainer.isVisible = true
                viewBinding.noCompleteContainer.isVisible = false
            }
        } else {
            viewBinding.completeContainer.isVisible = false
            viewBinding.noCompleteContainer.isVisible = true
        }
        // Cleared after every value, so a first false followed by true still gets the 700 ms
        // delay.
        firstResult = false
    }

    private fun onBatchModeChanged(batchMode: Boolean) {
        viewBinding.shareBtn.isGone = batchMode
    }

    private fun bindListeners() {
        setupRecycler()
        viewBinding.back.setOnClickListener { v: View -> onBackClicked(v) }
        viewBinding.goHomeBtn.setOnClickListener { v: View -> onHomeClicked(v) }
        viewBinding.openVipBtn.setOnClickListener { v: View -> onRegenerateClicked(v) }
        viewBinding.batchBtn.setOnClickListener { v: View -> onSetWallpaperClicked(v) }
        viewBinding.shareBtn.setOnClickListener { v: View -> onSaveClicked(v) }
        viewBinding.downloadBtn.setOnClickListener { v: View -> onShareClicked(v) }
    }

    private fun setupRecycler() {
        viewBinding.recycleView.adapter = resultAdapter
        resultAdapter.setOnItemClickListener { position, task ->
            controller.onItemClick(position, task)
        }
    }

    private fun updateLayoutManager(ratio: Float) {
        viewBinding.recycleView.layoutManager = resolveLayoutManager(ratio)
    }

    private fun resolveLayoutManager(ratio: Float): RecyclerView.LayoutManager {
        // Returns the cached manager whatever the new ratio is.
        layoutManager?.let { return it }
        val manager = when {
            // A landscape ratio gives one column. Any ratio up to 1 gives two. For example,
            // 1080x1920 gives 0.5625, so two columns, and 1920x1080 gives about 1.78, so one
            // column.
            ratio > 1f -> WrapSizeGridLayoutManager(this, 1)
            else -> WrapSizeGridLayoutManager(this, 2)
        }
        layoutManager = manager
        return manager
    }

    override fun onDestroy() {
        super.onDestroy()
        controller.release()
    }

    companion object Launcher {
        fun start(context: Context) {
            val intent = Intent(context, AiDrawResultActivity::class.java)
            // A non-Activity context has no task to start into, so Android requires
            // FLAG_ACTIVITY_NEW_TASK there.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
