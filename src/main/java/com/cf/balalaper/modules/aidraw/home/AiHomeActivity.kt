/*
 * Home screen for AI drawing. onCreate shows a loading dialog, wires clicks and the style grid,
 * asks the view model for data, and checks for a finished painting task. The style list and error
 * code LiveData drive the screen: a non-empty list fills the adapter and closes the dialog, and a
 * non-zero or null code closes it and shows an error cover whose retry fetches again. The
 * companion chooses between this screen and the one-time splash guide.
 */
package com.cf.balalaper.modules.aidraw.home

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.cf.balalaper.binding.ActivityAiHomeBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.common.ui.dialog.LoadingDialog
import com.cf.balalaper.modules.ai.AiWorkUtil
import com.cf.balalaper.modules.ai.detail.AiDetailActivity
import com.cf.balalaper.modules.aidraw.PaintingManager
import com.cf.balalaper.modules.aidraw.airesult.AiDrawResultActivity
import com.cf.balalaper.modules.aidraw.dialog.AiDrawImageDialog
import com.cf.balalaper.modules.common.decoration.HorizontalSpacingItemDecoration
import com.cf.balalaper.modules.common.networkerror.ErrorCoverHelper
import com.cf.balalaper.modules.common.networkerror.NetworkStateHelper
import com.cf.balalaper.modules.report.AiDrawReport
import com.cf.balalaper.modules.web.JsSupportWebActivity
import com.cf.balalaper.modules.web.model.WebParamsBuilder
import com.cf.balalaper.utils.DeviceUtils
import com.cf.balalaper.utils.DisplayUtils
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ThreadUtils
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R

class AiHomeActivity : BaseActivity() {
    private val binding by lazy {
        ActivityAiHomeBinding.inflate(LayoutInflater.from(this))
    }

    private val viewModel: AiHomeViewModel by lazy {
        ViewModelProvider(this).get(AiHomeViewModel::class.java)
    }

    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this, getString(R.string.common_loading))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // The dialog stays up until styles arrive non-empty or errorCode reports a failure.
        loadingDialog.show()

        bindClickListeners()

        viewModel.fetchData()

        observeAiResults()

        AiDrawReport.reportDraw(1)
    }

    private fun bindClickListeners() {
        binding.backBtn.setOnClickListener {
            finish()
        }

        binding.progressLayout.setOnClickListener {
            AiDrawReport.reportDraw(15)
            // Opening results needs at least one stored task id; otherwise only a toast is shown.
            if (AiWorkUtil.getTaskIds().isEmpty()) {
                ToastUtils.show(R.string.ai_fail_tip4)
                return@setOnClickListener
            }

            AiDrawResultActivity.start(this)
        }

        binding.tutorialLayout.setOnClickListener {
            val builder = WebParamsBuilder()
            builder.setUrl("https://h5.example/aiqa")
            builder.setTitle(getString(R.string.create_toutiral))
            builder.setTransparent(true)
            builder.setShowLoading(true)
            JsSupportWebActivity.start(this, builder.build())
            AiDrawReport.reportDraw(16)
        }

        setupRecyclerView()
    }

    private fun setupRecyclerView() {
        binding.workStyleList.layoutManager = GridLayoutManager(this, 2)
        val width = DisplayUtils.getScreenWidth(DeviceUtils.context)
        val padding = resources.getDimensionPixelOffset(R.dimen.ai_home_item_padding) * 2
        val hSpacing = resources.getDimensionPixelOffset(R.dimen.ai_home_item_spacing)
        val vSpacing = hSpacing * 2
        val columns = 2
        // Worked example with width 1080, item padding 16 and spacing 8: padding 32, vSpacing 16,
        // itemWidth = (1080 - 32 - 32) / 2 = 508. The decoration itself is given hSpacing, not
        // vSpacing.
        val itemWidth = (width - padding - (vSpacing * columns)) / columns

        binding.workStyleList.addItemDecoration(HorizontalSpacingItemDecoration(hSpacing))
        val adapter = AiHomeAdapter(this, itemWidth)
        binding.workStyleList.adapter = adapter

        adapter.setOnItemClickListener { _, _, itemData ->
            AiDetailActivity.start(this, itemData)
            AiDrawReport.reportDraw(2, drawType = itemData.name)
            Logger.logDebug("AiHomeActivity", "点击进入详情页")
        }
        viewModel.styles.observe(this) {
            // An empty list is ignored, so the dialog is left to the error path to close.
            if (it.isEmpty()) return@observe
            adapter.setData(it)
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }

        viewModel.errorCode.observe(this) {
            handleLoadState(it)
        }
    }

    private fun handleLoadState(it: Int?) {
        // Only code 0 counts as success and leaves the screen alone; null and every other value
        // show the error cover.
        if (it == null || it != 0) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }

            // The code passed to the cover depends only on current network state, not on the value
            // received.
            val code = if (NetworkStateHelper.instance.isNoNetwork()) {
                4003
            } else {
                -1
            }
            val coverView = binding.lvCover
            ErrorCoverHelper.showError(this, coverView, code) { viewModel.fetchData() }
        }
    }

    private fun observeAiResults() {
        PaintingManager.getLastTaskListState {
            // 如果没有结果，不显示对话框
            val data = it ?: return@getLastTaskListState

            // The callback may arrive off the main thread, so the dialog is created and shown on
            // it.
            ThreadUtils.runOnMainThread {
                AiDrawImageDialog(this, data.drawingImgUrl).show()
            }
        }
    }

    companion object {
        fun startActivity(context: Context) {
            // The guide flag is set right after launching the splash, so the splash's start
            // button, which calls this again, reaches the home screen.
            if (AiWorkUtil.shouldShowWelcomeGuide()) {
                context.startActivity(Intent(context, AiSplashActivity::class.java))
                AiWorkUtil.markWelcomeGuideShown()
            } else {
                context.startActivity(Intent(context, AiHomeActivity::class.java))
            }
        }
    }
}
