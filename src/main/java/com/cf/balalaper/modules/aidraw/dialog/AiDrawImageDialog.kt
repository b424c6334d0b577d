/*
 * Shows one image in a titleless dialog with a close button and a button that opens
 * AiDrawResultActivity. The no-title feature is requested at construction. onCreate sets the
 * binding root as content and wires both buttons to onClick. onStart loads the image with rounded
 * corners and fit-center scaling, so it reloads each time the dialog starts.
 */
package com.cf.balalaper.modules.aidraw.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import com.cf.balalaper.binding.DialogAidrawCheckResultBinding
import com.cf.balalaper.common.imageloader.ImageLoader
import com.cf.balalaper.common.imageloader.ScaleType
import com.cf.balalaper.common.ui.dialog.BaseDialog
import com.cf.balalaper.modules.aidraw.airesult.AiDrawResultActivity
import com.cmcm.cfwallpaper.R

public class AiDrawImageDialog(ctx: Context, curImagePath: String) :
    BaseDialog(ctx, R.style.DlgUI_Dialog), View.OnClickListener {

    /**
     * The constructor context is used both to inflate the layout and to start the result activity.
     */
    private val context: Context = ctx
    private val imagePath = curImagePath
    /**
     * Passed to ImageLoader as the corner radius for the loaded image.
     */
    private val cornerRadius = 10
    private val binding by lazy {
        DialogAidrawCheckResultBinding.inflate(LayoutInflater.from(context))
    }

    init {
        // Done in init because window features must be requested before setContentView runs in
        // onCreate.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
    }

    private fun initViews() {
        binding.closeBtn.setOnClickListener(this)
        binding.tvBtn.setOnClickListener(this)
    }

    public override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_close_btn -> {
                dismiss()
            }
            R.id.tv_btn -> {
                // The activity is started before the dialog is dismissed.
                AiDrawResultActivity.start(context)
                dismiss()
            }
        }
    }

    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }


    protected override fun onStart() {
        super.onStart()
        ImageLoader
            .loadWithSizeAndTransforms(
                imagePath,
                binding.contentImage,
                radius = cornerRadius,
                scaleType = ScaleType.FIT_CENTER
            )
    }
}
