/*
 * Bottom dialog that offers a VIP purchase and reports a result when it closes. Each button stores
 * a result and then dismisses; onDismiss passes any non-null stored result to the optional
 * callback. showVipDialog swaps the description and raises the purchase amount from 15 to 21
 * before showing.
 */
package com.cf.balalaper.common.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogAidrawPayWithVipBinding
import com.cf.balalaper.common.rpc.proxies.RpcPreviewProxy
import com.cf.balalaper.modules.popup.ToggleListener
import com.cf.balalaper.utils.ViewAnimUtils
import com.cmcm.cfwallpaper.R
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AIDrawPayWithVipDialog(val ctx: Activity, private val payFinishCallback: ToggleListener?) : BottomDialogBase(ctx), View.OnClickListener {
    private val viewBinding by lazy {
        DialogAidrawPayWithVipBinding.inflate(LayoutInflater.from(ctx))
    }
    /**
     * Every path in this class leaves this false, so the callback gets false on each dismiss; a
     * null value would skip the callback entirely.
     */
    private var payResult: Boolean? = false
    private var amount = 15
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun onContentCreated() {
        viewBinding.ivFishCloseBtn.setOnClickListener(this)
        viewBinding.tvFishVipBtn.setOnClickListener(this)
        ViewAnimUtils.heartbeatScale(viewBinding.tvFishVipBtn)
    }

    private fun innerDismiss(result: Boolean?) {
        payResult = result
        GlobalScope.launch {
            dismiss()
        }
    }

    override fun createView(): View = viewBinding.root

    fun showVipDialog() {
        viewBinding.tvVipTip1.setText(R.string.melody_pay_with_vip_dlg_desc1)
        amount = 21
        show()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.iv_fish_close_btn -> {
                innerDismiss(false)
            }
            R.id.tv_fish_vip_btn -> {
                // The dialog closes and reports false before the purchase starts, so the callback
                // does not reflect whether the purchase succeeded.
                innerDismiss(false)
                GlobalScope.launch {
                    RpcPreviewProxy.buyVip(0, amount)
                }
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        payResult?.let { payFinishCallback?.onResult(it) }
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
    }
}
