/*
 * Bottom dialog that offers a VIP purchase for one list item, showing the author avatar when there
 * is one and reporting show (201), close (204) and VIP-button (202) clicks. Both buttons store
 * false as the pending result and dismiss from a coroutine. The VIP button also starts buyVip with
 * the item id and the pop type resolved from the preview source. onDismiss then hands any non-null
 * pending result to payFinishCallback.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.binding.DialogPayWithVipBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.common.list_data_adapter.ListItem
import com.cf.balalaper.modules.popup.PopRouter
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.modules.previewlist.data.PreviewSource
import com.cf.balalaper.modules.report.WallpaperClickReport
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class PayWithVipDialog(
    val ctx: AppCompatActivity,
    val data: ListItem<*>,
    private val payFinishCallback: ToggleListener,
    private val previewSource: PreviewSource?,
) : BottomDialogBase(ctx), View.OnClickListener {

    private val viewBinding by lazy {
        DialogPayWithVipBinding.inflate(LayoutInflater.from(ctx))
    }

    /**
     * Null suppresses the callback in onDismiss; because it starts at false, a dismiss that does
     * not go through innerDismiss also reports false.
     */
    private var pendingDismissResult: Boolean? = false

    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    private fun resolveSourceType(): Int = PopRouter.resolvePopType(previewSource)

    private fun innerDismiss(result: Boolean?) {
        // Stored before dismiss is launched so that onDismiss reads this value.
        pendingDismissResult = result
        GlobalScope.launch {
            dismiss()
        }
    }

    override fun createView(): View {
        return viewBinding.root
    }

    override fun onContentCreated() {
        viewBinding.closeButton.setOnClickListener(this)
        viewBinding.vipButton.setOnClickListener(this)
        ViewAnimUtils.heartbeatScale(viewBinding.vipButton)

        // An empty URL skips loading, leaving the avatar view as laid out.
        data.authorImage().let { url ->
            if (url.isNotEmpty()) {
                ImageLoader.loadWithTransforms(data.authorImage(), viewBinding.avatarImage)
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_fish_close_btn -> {
                WallpaperClickReport.reportItemClick(data, previewSource, 204)
                innerDismiss(false)
            }

            R.id.tv_fish_vip_btn -> {
                WallpaperClickReport.reportItemClick(data, previewSource, 202)
                innerDismiss(false)
                // The purchase runs unawaited after dismissal starts, so the callback receives
                // false whatever the purchase outcome.
                GlobalScope.launch {
                    RpcPreviewProxy.buyVip(data.id(), resolveSourceType())
                }
            }
        }
    }

    override fun onDismiss(di: DialogInterface?) {
        super.onDismiss(di)
        pendingDismissResult?.let(payFinishCallback::onResult)
    }

    /**
     * Reported on every show, so reopening the same dialog reports again.
     */
    override fun onShow(di: DialogInterface?) {
        super.onShow(di)
        WallpaperClickReport.reportItemClick(data, previewSource, 201)
    }
}
