/*
 * Shows a bottom dialog with shoot, album and close options, and leaves the shoot and album
 * actions to subclasses. The binding is inflated on first use. createView returns its root, and
 * onContentCreated wires all three buttons to the shared onClick. onClick dismisses the dialog and
 * then calls the matching hook. The shoot button is hidden whenever
 * AiWorkUtil.isCameraButtonHidden() returns true.
 */
package com.cf.balalaper.modules.ai.detail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogPicSelectBinding
import com.cf.balalaper.common.ui.dialog.BottomDialogBase
import com.cf.balalaper.modules.ai.AiWorkUtil
import com.cmcm.cfwallpaper.R

/**
 * AI详情图片显示 页拍照、相册、取消选择自弹框
 */
public abstract class AiDetailBaseDialog(ctx: Context) : BottomDialogBase(ctx), View.OnClickListener {

    /**
     * Lazy, so createView and onContentCreated both reach the same inflated instance, whichever
     * runs first.
     */
    private val binding by lazy {
        DialogPicSelectBinding.inflate(LayoutInflater.from(ctx))
    }

    public override fun onContentCreated() {
        /** 初始化点击控件*/
        binding.closeButton.setOnClickListener(this)
        // The listener below is still attached, but a GONE view cannot be clicked.
        if (AiWorkUtil.isCameraButtonHidden()) {
            binding.shootButton.visibility = View.GONE
        }
        binding.shootButton.setOnClickListener(this)
        // 变形相册
        binding.albumButton.setOnClickListener(this)
    }

    public override fun createView(): View {
        return binding.root
    }

    /**
     * 拍照按钮点击事件
     */
    public abstract fun onShootClick()

    /**
     * 变形相册按钮点击事件
     */
    public abstract fun onAlbumClick()

    /**
     * 关闭点击，可选
     * */
    public open fun onCloseClick() {}


    public override fun onClick(view: View?) {
        // A null view or an unmatched id does nothing.
        when (view?.id) {
            R.id.common_dlg_close -> {
                // The dialog is dismissed before each hook runs, so hooks always see it already
                // closed.
                dismiss()
                onCloseClick()
            }
            R.id.lv_shoot -> {
                dismiss()
                onShootClick()
            }
            R.id.lv_album -> {
                dismiss()
                onAlbumClick()
            }
        }
    }
}
