/*
 * Runs a consent flow and reports the user's choice through a Boolean callback. showPrivacyDialog
 * shows the agreement text with agree and disagree buttons. Disagreeing opens a second dialog on
 * top, which either goes back to the first dialog or exits. Both dialogs are non-cancelable and
 * ignore outside touches, so the callback fires only from a button: true on agree, false on exit,
 * and not at all on going back.
 */
package com.cf.balalaper.modules.privacy

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.cf.balalaper.common.ui.dialog.ActionType
import com.cf.balalaper.common.ui.dialog.CommonDialog
import com.cmcm.cfwallpaper.R

class PrivacyDialog {
    companion object {
        /**
         * LinkMovementMethod lets the 《…》 spans receive taps, and the transparent highlight stops
         * a tapped link from being shaded.
         */
        private fun inflateNextStepView(context: Context): View {
            val logoView = LayoutInflater.from(context).inflate(R.layout.dialog_privacy_agreement, null, false)
            val tvPrivacyAgreement = logoView.findViewById<TextView>(R.id.tv_privacy_agreement)
            val privacyAgreement = context.getString(R.string.main_read_privacy_agreement1)
            tvPrivacyAgreement.text = PrivacyAgreement.buildAgreementText(context, privacyAgreement)
            tvPrivacyAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvPrivacyAgreement.highlightColor = context.resources.getColor(android.R.color.transparent)
            return logoView
        }
        /**
         * Same setup as inflateNextStepView, but with the welcome layout and its own agreement
         * string.
         */
        private fun inflatePrivacyView(context: Context): View {
            val logoView = LayoutInflater.from(context).inflate(R.layout.dialog_welcome, null, false)
            val tvPrivacyAgreement = logoView.findViewById<TextView>(R.id.tv_welcome_agreement)
            val privacyAgreement = context.getString(R.string.main_read_privacy_agreement)
            tvPrivacyAgreement.text = PrivacyAgreement.buildAgreementText(context, privacyAgreement)
            tvPrivacyAgreement.movementMethod = LinkMovementMethod.getInstance()
            tvPrivacyAgreement.highlightColor = context.resources.getColor(android.R.color.transparent)
            return logoView
        }

        private fun showNextStepDialog(context: Context, callback: (Boolean) -> Unit) {
            CommonDialog.CustomViewBuilder(context)
                .setTitle(R.string.main_privacy_agreement_title)
                .bindLogo(inflateNextStepView(context))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .addAction("下一步", ActionType.POSITIVE) {
                    it.dismiss()
                }
                .addAction("退出", ActionType.NEGATIVE) {
                    it.dismiss()
                    callback.invoke(false)
                }
                .build()
                .show()
        }

        fun showPrivacyDialog(context: Context,callback: (Boolean) -> Unit) {
            CommonDialog.CustomViewBuilder(context)
                .setTitle(R.string.privacy_title)
                .bindLogo(inflatePrivacyView(context))
                .setCancelableOnTouchOutside(false)
                .setCancelable(false)
                .addAction("不同意", ActionType.NEGATIVE) { dialog ->
                    showNextStepDialog(context) {
                        if (!it) {
                            dialog.dismiss()
                            callback.invoke(false)
                        }
                    }

                }
                .addAction("同意", ActionType.POSITIVE, weight = 1.3f) {
                    // The callback runs before the dialog is dismissed, which is the reverse of
                    // the order on the exit path.
                    callback.invoke(true)
                    it.dismiss()
                }
                .build()
                .show()
        }
    }

}
