/*
 * Shows a dialog that cannot be cancelled or dismissed by an outside touch, holding a circular
 * progress bar and a percentage label; onStart resets both to zero each time it is shown, and
 * setProgress moves them together.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Window
import com.cf.balalaper.binding.CircleProgressBinding
import com.cmcm.cfwallpaper.R

/**
 * 进度弹窗
 */
class LoadingProgressDialog(private val ctx: Context) : BaseDialog(ctx, R.style.DlgUI_Dialog) {

    private val binding by lazy {
        CircleProgressBinding.inflate(LayoutInflater.from(ctx))
    }

    init {
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
    }

    override fun onStart() {
        super.onStart()
        binding.progressBar.progress = 0f
        binding.progressTv.text = "0%"
    }

    /**
     * No clamping is done: the value is shown as given, so 150 reads "150%".
     */
    fun setProgress(p: Int) {
        binding.progressBar.progress = p.toFloat()
        binding.progressTv.text = "${p}%"
    }
}
