/*
 * Shows a modal loading dialog that the user cannot cancel or close by touching outside. The text
 * is set when the dialog is created, either to the given message or to a default loading string.
 */
package com.cf.balalaper.common.ui.dialog

import android.app.Activity
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.cf.balalaper.binding.CommonTopLoadingBinding
import com.cmcm.cfwallpaper.R

class LoadingDialog(private val activity: Activity, private val message : String? = null) : BaseDialog(activity, R.style.DlgUI_Dialog),
    View.OnClickListener {
    private val binding by lazy { CommonTopLoadingBinding.inflate(LayoutInflater.from(activity)) }

    /**
     * With both flags off, neither the back key nor an outside tap closes the dialog, so only code
     * that calls dismiss removes it.
     */
    init {
        this.supportRequestWindowFeature(1)
        this.setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    override fun onClick(v: View?) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Only null falls back to the default resource; an empty message is shown as is.
        if (message != null) {
            binding.ivText.text = message
        } else {
            binding.ivText.text = activity.getString(R.string.reward_ad_loading_text)
        }
    }

    override fun onShow(dialog: DialogInterface?) {
        super.onShow(dialog)
    }
}
