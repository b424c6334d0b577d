/*
 * Bottom dialog with a fixed layout: a title, a body view from createBody, a close button and two
 * clickable texts. Subclasses supply all the texts and the left and right click handlers; the
 * dialog itself is the single click listener and dispatches by view id. Only the close button
 * dismisses the dialog.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogBottomCommonBinding
import com.cmcm.cfwallpaper.R

abstract class TemplateDialog(ctx: Context) : BottomDialogBase(ctx), View.OnClickListener {

    /**
     * Lazy so createView and onContentCreated use the same inflated layout.
     */
    private val binding: Lazy<DialogBottomCommonBinding> =
        lazy { DialogBottomCommonBinding.inflate(LayoutInflater.from(ctx)) }

    abstract fun getTitle(): String

    abstract fun getMessage(): String

    abstract fun getButtonText(): String

    abstract fun createBody(): View

    abstract fun onLeftClick()

    abstract fun onRightClick()

    open fun onCloseClick() {}

    /**
     * Runs after createView has set the layout, so the body is added into the view already shown;
     * leftText shows getMessage.
     */
    override fun onContentCreated() {
        binding.value.apply {
            content.addView(createBody())
            rightText.setOnClickListener(this@TemplateDialog)
            closeBtn.setOnClickListener(this@TemplateDialog)
            leftText.setOnClickListener(this@TemplateDialog)
            titleText.text = getTitle()
            leftText.text = getMessage()
            rightText.text = getButtonText()
        }
    }

    override fun createView(): View {
        return binding.value.root
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            // Dismisses before calling onCloseClick, so the hook runs while the dialog is closing.
            R.id.common_dlg_close -> {
                dismiss()
                onCloseClick()
            }

            // Left and right clicks leave the dialog open; the subclass must dismiss it if needed.
            R.id.common_dlg_left_tv -> {
                onLeftClick()
            }

            R.id.common_dlg_right_tv -> {
                onRightClick()
            }
        }
    }
}
