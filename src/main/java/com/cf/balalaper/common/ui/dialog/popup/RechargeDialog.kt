/*
 * Full-screen recharge guide. Tapping the background dismisses it. Tapping the image runs the
 * callback and then dismisses.
 */
package com.cf.balalaper.common.ui.dialog.popup

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogRechargeGuideBinding
import com.cf.balalaper.common.ui.dialog.FullScreenDialog

class RechargeDialog(
    ctx: Context,
    val onClickRechargeCb:() -> Unit
) : FullScreenDialog(ctx) {

    private val binding : DialogRechargeGuideBinding by lazy {
        DialogRechargeGuideBinding.inflate(LayoutInflater.from(ctx))
    }

    override fun onContentCreated() {
        binding.root.setOnClickListener {
            this.dismiss()
        }
        // The image consumes its own taps, so the root's dismiss-only listener does not also fire
        // for them.
        binding.rechargeImage.setOnClickListener {
            onClickRechargeCb.invoke()
            this.dismiss()
        }
    }

    override fun createView(): View {
        return binding.root
    }
}
