/*
 * Shows at most one of two one-time guide dialogs per call and records a FlutterPrefs flag for
 * each so it never appears again. show tries the scroll hint first and returns as soon as it
 * appears. Otherwise it tries the recharge dialog, gated by rechargeDialogOutsideGuideAllow.
 * onShowingDialog runs only when the recharge dialog is shown.
 */
package com.cf.balalaper.modules.previewguide

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.cf.balalaper.common.flutter.FlutterPrefs
import com.cf.balalaper.common.ui.dialog.popup.RechargeDialog
import com.cf.balalaper.common.ui.dialog.popup.ScrollHintDialog

class GuideHelper {

    companion object {
        /**
         * @return 是否显示对话框
         */
        private fun showRechargeGuide(
            allowShow: Boolean,
            context: Context,
            onClick: () -> Unit
        ): Boolean {
            if (!allowShow) return false

            if (FlutterPrefs.getBoolean("has_recharge_guide_shown", false)) return false

            RechargeDialog(context, onClick)
                .show()

            // The flag is set right after show(), so the guide counts as seen even if the user
            // closes it without tapping.
            FlutterPrefs.setBoolean("has_recharge_guide_shown", true)
            return true
        }

        /**
         * @return 是否显示了引导对话框
         */
        private fun showPreviewGuide(
            allowShow: Boolean,
            activity: AppCompatActivity,
            onScroll: () -> Unit,
            onClick: () -> Unit
        ): Boolean {
            if (!allowShow) return false

            // Checked before showing, so a first call shows the hint and every later call returns
            // false here.
            if (FlutterPrefs.getBoolean("preview_had_show_first_guide", false)) return false

            ScrollHintDialog(
                activity,
                onScroll,
                onClick
            ).show()

            FlutterPrefs.setBoolean("preview_had_show_first_guide", true)
            return true
        }

        fun show(
            previewConfig: Boolean,
            rechargeConfig: Boolean,
            rechargeDialogOutsideGuideAllow: Boolean,
            ctx: AppCompatActivity,
            onClickRechargeCb: () -> Unit,
            onClickPcPreViewCb: () -> Unit,
            onScrollCb: () -> Unit,
            onClickCb: () -> Unit,
            onShowingDialog: () -> Unit
        ) {

            // 优先弹滑动引导对话框，未弹出时才弹充值引导对话框，二者各只弹一次
            val shown = showPreviewGuide(
                previewConfig,
                ctx,
                onScroll = onScrollCb,
                onClick = onClickCb
            )
            // Example: previewConfig is true and the flag is unset, so the hint shows and recharge
            // waits for a later call; if previewConfig is false, recharge is tried now.
            if (shown) return

            val showRecharge = showRechargeGuide(
                rechargeDialogOutsideGuideAllow,
                ctx,
                onClick = onClickRechargeCb
            )
            // Not called when the scroll hint was the dialog shown.
            if (showRecharge) {
                onShowingDialog()
            }
        }
    }
}
