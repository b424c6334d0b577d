/*
 * Base dialog that posts "event_dlg_show" and "event_dlg_dismiss" on EventBus with the concrete
 * class's simple name, prints and swallows any exception from show or dismiss, and calls
 * onCancelableChanged only when the cancelable flag actually changes. The events fire only after a
 * subclass registers the dialog as its own show and dismiss listener, as BottomDialogBase does.
 */
package com.cf.balalaper.common.ui.dialog

import android.content.Context
import android.content.DialogInterface
import androidx.appcompat.app.AppCompatDialog
import com.cf.balalaper.common.events.EventBus

open class BaseDialog(context: Context, themeResId: Int) : AppCompatDialog(context, themeResId),
    DialogInterface.OnDismissListener,
    DialogInterface.OnShowListener {

    /**
     * Starts false, so a first setCancelable(true) fires the hook and a first setCancelable(false)
     * does not.
     */
    private var cancelable: Boolean = false

    protected open fun onCancelableChanged(value: Boolean) = Unit

    override fun setCancelable(flag: Boolean) {
        super.setCancelable(flag)
        if (cancelable != flag) {
            cancelable = flag
            onCancelableChanged(flag)
        }
    }

    override fun onDismiss(dialog: DialogInterface?) {
        EventBus.post("event_dlg_dismiss", this.javaClass.simpleName)
    }

    override fun onShow(dialog: DialogInterface?) {
        EventBus.post("event_dlg_show", this.javaClass.simpleName)
    }

    override fun show() {
        try {
            super.show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun dismiss() {
        try {
            super.dismiss()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
