package com.cf.ks_ad_plugin.gdt.download

import android.app.AlertDialog
import android.content.Context
import com.qq.e.comm.compliance.DownloadConfirmCallBack

/** Asks the user before a GDT ad downloads an app; the answer goes back to the SDK's callback. */
class GdtConfirmDialog(context: Context, url: String?, private val callBack: DownloadConfirmCallBack?) {
    private val dialog = AlertDialog.Builder(context)
        .setTitle("下载确认")
        .setMessage(url)
        .setPositiveButton("下载") { _, _ -> callBack?.onConfirm() }
        .setNegativeButton("取消") { _, _ -> callBack?.onCancel() }
        .setOnCancelListener { callBack?.onCancel() }
        .create()

    fun show() = dialog.show()
}
