/*
 * Bottom sheet that shows subscription terms from a PopInfo and lets the user close or subscribe.
 * Back presses and outside taps are disabled, so within this class the close and subscribe buttons
 * are the only exits. Each button invokes the callback, reports a payment event tagged with
 * source, and then dismisses. Opening the dialog reports event 9.
 */
package com.cf.balalaper.modules.popup.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogPaySubscriptionBinding
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.report.VipReporter
import com.cmcm.cfwallpaper.R
import kotlin.LazyThreadSafetyMode

class SubscriptionDialog(
    val ctx: Context,
    private val popInfo: PopInfo,
    val source: Int,
    val callback: (Boolean) -> Unit,
) : BottomDialogBase(ctx) {

    init {
        // Without these, a back press or outside tap could close the sheet without calling the
        // callback.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    // 使用懒加载
    private val binding: DialogPaySubscriptionBinding by lazy(LazyThreadSafetyMode.NONE) {
        // Inflated on first access from createView; NONE adds no locking, so access must stay on
        // one thread.
        DialogPaySubscriptionBinding.inflate(LayoutInflater.from(ctx))
    }

    override fun createView(): View = binding.root

    override fun onContentCreated() {
        super.onContentCreated()
        setupViews()
        VipReporter.reportPayment(9, source)
    }

    private fun setupViews() {
        // 设置关闭按钮
        binding.closeButton.setOnClickListener {
            // The callback runs before dismiss, so the caller gets the answer while the dialog is
            // still open.
            callback(false)
            VipReporter.reportPayment(10, source)
            dismiss()
        }

        // 设置订阅按钮
        binding.rightText.setOnClickListener {
            callback(true)
            VipReporter.reportPayment(11, source)
            dismiss()
        }

        // 更新描述文本
        binding.desc1.text = ctx.getString(
            R.string.subscription_desc1,
            popInfo.price,
            popInfo.expiredTime,
        )
        // expiredTime appears in desc1, desc2 and desc4, while renewPrice and vipType fill desc5.
        binding.desc2.text = ctx.getString(
            R.string.subscription_desc2,
            popInfo.expiredTime,
        )
        binding.desc4.text = ctx.getString(
            R.string.subscription_desc4,
            popInfo.expiredTime,
        )
        binding.desc5.text = ctx.getString(
            R.string.subscription_desc5,
            popInfo.renewPrice,
            popInfo.vipType,
        )
    }
}
