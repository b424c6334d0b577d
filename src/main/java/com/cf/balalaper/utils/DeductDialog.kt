/*
 * Builds and at once shows a payment-waiting dialog with a confirm and a cancel button, passing
 * the message view to bindLogo. The back key and outside touches cannot dismiss it, so the
 * callback fires only from a button: true for confirm, false for cancel.
 */
package com.cf.balalaper.utils

import android.content.Context
import android.view.LayoutInflater
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialog
import com.cf.balalaper.common.ui.dialog.ActionType
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cmcm.cfwallpaper.R

class DeductDialog {

    companion object {

        fun showDeductDialog(context: Context, function: (Boolean) -> Unit): CommonDialog {
            val contentView = LayoutInflater.from(context)
                .inflate(R.layout.dialog_content_message, null, false)
            val textTw = contentView.findViewById<TextView>(R.id.dlg_content_message)
            textTw.text = "请您在新打开的页面完成支付，支付完成前请不要关闭此窗口"

            val builder =
                CommonDialog.CustomViewBuilder(context)
                    .setTitle(R.string.deduct_dialog_title)

            // The dialog is returned already showing, so a caller can dismiss it directly;
            // dismissing it that way never calls the callback.
            val mCommonNotificationDialog: CommonDialog = builder
                .bindLogo(contentView)
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .addAction("支付完成", ActionType.POSITIVE) { dialog: AppCompatDialog ->
                    dialog.dismiss()
                    // The dialog is dismissed before the callback runs, so the callback sees it
                    // already closed.
                    function(true)
                }
                .addAction("取消", ActionType.NEGATIVE) { dialog: AppCompatDialog ->
                    dialog.dismiss()
                    function(false)
                }
                .build()
            mCommonNotificationDialog.show()
            return mCommonNotificationDialog
        }
    }
}
