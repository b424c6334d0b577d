/*
 * Shows locker setup guidance in a template dialog that cannot be closed by touching outside or
 * pressing back. createBody inflates the guide content and makes its two text links open web
 * pages; both pages are titled with the same locker title string as the dialog. Title, message and
 * button text all come from string resources. The right button runs the caller's action and then
 * dismisses, while the left button only dismisses.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.DialogSettingLockerGuideContentBinding
import com.cf.balalaper.boost.FlutterPages
import com.cf.balalaper.utils.AgreementUrls
import com.cmcm.cfwallpaper.R

class SettingGuideDialog(cxt:Context,private val settingGuideCallback:ActionCallback) : TemplateDialog(cxt) {

    /**
     * With both flags cleared, touching outside and the back key do nothing, so the dialog closes
     * through the button handlers below.
     */
    init {
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    /**
     * Lazy, so inflation happens the first time createBody reads it, using the constructor's
     * context.
     */
    private val binding3 : DialogSettingLockerGuideContentBinding by lazy {
        DialogSettingLockerGuideContentBinding.inflate(LayoutInflater.from(cxt))
    }

    override fun createBody(): View {
        binding3.guideText1.setOnClickListener {
            FlutterPages.pages.openWebView(AgreementUrls.customerServiceUrl,context.resources.getString(R.string.setting_dlg_locker_title))
        }

        binding3.guideText2.setOnClickListener {
            FlutterPages.pages.openWebView(AgreementUrls.customerServiceUrl2,context.resources.getString(R.string.setting_dlg_locker_title))
        }

        return binding3.root
    }

    override fun getTitle(): String {
        return context.resources.getString(R.string.setting_dlg_locker_title)
    }

    override fun getMessage(): String {
        return context.resources.getString(R.string.setting_dlg_locker_cancel)
    }

    override fun getButtonText(): String {
       return context.resources.getString(R.string.setting_dlg_locker_confirm)
    }

    override fun onRightClick() {
        // The callback runs before dismiss, so it executes while the dialog is still showing.
        settingGuideCallback.onAction()
        dismiss()
    }

    override fun onLeftClick() {
        dismiss()
    }
}
