/*
 * Builds and shows a sound prompt: a centered text body with two actions and no way to close it by
 * back or by an outside touch. The ok action reports true to the callback and the cancel action
 * reports false. Each action then dismisses the dialog.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import com.cmcm.cfwallpaper.R

object SoundDialogHelper {
    fun showSoundDialog(context: Context, callback: (Boolean) -> Unit) {
        val view = TextView(context)
        view.setText(R.string.setting_dlg_sound_content)
        view.gravity = Gravity.CENTER
        view.textSize = 15f
        view.setTextColor(context.resources.getColor(R.color.home_tablayout_textcolor_select))

        CommonDialog.CustomViewBuilder(context).setTitle(R.string.setting_dlg_sound_title)
            .bindLogo(view)
            .setCancelableOnTouchOutside(false).setCancelable(false)
            .addAction(
                R.string.setting_dlg_sound_ok, ActionType.NEGATIVE, 1.1F
            ) { dialog ->
                callback.invoke(true)
                dialog.dismiss()
            }.addAction(
                R.string.setting_dlg_sound_cancel,
                ActionType.POSITIVE, 1.3F
            ) { dialog ->
                callback.invoke(false)
                dialog.dismiss()
            }.build().show()
    }
}
