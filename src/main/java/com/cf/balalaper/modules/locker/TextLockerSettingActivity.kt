/*
 * Lets the user set the locker text by drawing a pattern. onCreate builds a
 * PatternLockerController around the embedded locker layout, with callbacks that save the drawn
 * text through LockerManager and, on completion, toast and close. It then colors the cells and
 * tips, shows the stored text, and wires the button that puts the controller in draw mode.
 */
package com.cf.balalaper.modules.locker

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.cf.balalaper.binding.TextLockerSettingActivityBinding
import com.cf.balalaper.common.BaseActivity
import com.cf.balalaper.utils.ToastUtils
import com.cmcm.cfwallpaper.R
import com.github.ihsg.patternlocker.DefaultLockerNormalCellView
import com.github.ihsg.patternlocker.EditorMode
import kotlin.LazyThreadSafetyMode

class TextLockerSettingActivity : BaseActivity() {

    /**
     * NONE is sufficient because the binding is only touched from onCreate and a click callback,
     * both on the main thread.
     */
    private val binding by lazy(LazyThreadSafetyMode.NONE) {
        TextLockerSettingActivityBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in onCreate before the draw button's listener is set, so onDrawClick always finds
     * it initialized.
     */
    private lateinit var lockerViewHolder: PatternLockerController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.titleBar.setLeftButton(View.OnClickListener { onBackClick() })
        binding.titleBar.setTitleResource(R.string.text_locker_setting_title)

        val ctx = this@TextLockerSettingActivity
        val textLocker = binding.textLocker

        lockerViewHolder = PatternLockerController(
            context = ctx,
            binding = textLocker,
            finishCallback = {
                ToastUtils.show(R.string.setting_success)
                finish()
            },
            passwordCallback = { LockerManager.saveLockerText(it) },
        )
        // Uses the same color resource that is applied to the cells and the tips text below.
        lockerViewHolder.setupPatternListener(R.color.menu_item_normal)

        // The cast requires the pattern view's normal cell view to be a
        // DefaultLockerNormalCellView, otherwise it throws ClassCastException.
        val normalCellView = textLocker.patternLockerView.normalCellView
        (normalCellView as DefaultLockerNormalCellView).a()
            .a(ContextCompat.getColor(ctx, R.color.menu_item_normal))
        // Preloads the currently saved text so the view starts from the existing value.
        val lockerText = LockerManager.getLockerText()
        textLocker.patternLockerView.setLockerText(lockerText)

        binding.lockerButton.setOnClickListener {
            onDrawClick()
        }
        textLocker.tipsText.setTextColor(ContextCompat.getColor(ctx, R.color.menu_item_normal))
    }

    private fun onBackClick() {
        this.finish()
    }

    private fun onDrawClick() {
        // Draw mode is entered only from this button, and the tips text is switched to match it.
        lockerViewHolder.setEditorMode(EditorMode.DRAW_LOCKER)
        binding.textLocker.tipsText.text = getString(R.string.locker_tip2)
    }

    companion object {
        fun start(context: Context) {
            val intent = Intent()
            intent.setComponent(ComponentName(context, TextLockerSettingActivity::class.java))
            context.startActivity(intent)
        }
    }
}
