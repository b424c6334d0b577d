package com.cf.ks_ad_plugin.gdt.download

import android.app.Activity
import com.qq.e.comm.compliance.DownloadConfirmCallBack
import com.qq.e.comm.compliance.DownloadConfirmListener

/** GDT download confirmation through GdtConfirmDialog. */
class GdtDownloadConfirmListener : DownloadConfirmListener {
    override fun onDownloadConfirm(activity: Activity?, scenes: Int, infoUrl: String?, callBack: DownloadConfirmCallBack?) {
        if (activity != null) GdtConfirmDialog(activity, DownloadUrlUtil.resolve(infoUrl), callBack).show()
    }
}
