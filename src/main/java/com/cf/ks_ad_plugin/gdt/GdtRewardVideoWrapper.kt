package com.cf.ks_ad_plugin.gdt

import android.app.Activity
import com.cf.ks_ad_plugin.BaseAd
import com.cf.ks_ad_plugin.gdt.download.GdtDownloadConfirmListener
import com.qq.e.ads.rewardvideo.RewardVideoAD
import com.qq.e.ads.rewardvideo.RewardVideoADListener
import com.qq.e.comm.util.AdError

/**
 * GDT reward video for Dart; reports the same events as the "tt" RewardVideoAdapter.
 */
class GdtRewardVideoWrapper(
    activity: Activity,
    adSource: String,
    adType: String,
    posID: String,
    private val downloadAlert: Boolean
) : BaseAd(activity, adSource, adType, posID), RewardVideoADListener {

    private var rewardVideoAD: RewardVideoAD? = null
    private var loaded = false
    private var adShown = false

    override fun load() {
        loaded = false
        adShown = false
        rewardVideoAD = RewardVideoAD(activity, posId, this).apply {
            if (downloadAlert) setDownloadConfirmListener(GdtDownloadConfirmListener())
            loadAD()
        }
    }

    override fun isReady(): Boolean = rewardVideoAD != null && loaded && !adShown && !activity.isFinishing

    override fun show() {
        if (isReady()) rewardVideoAD?.showAD(activity)
    }

    override fun onADLoad() {
        loaded = true
        reportEvent("onADLoad", null, null)
    }

    override fun onVideoCached() = reportEvent("onVideoCached", null, null)

    override fun onADShow() {
        adShown = true
        reportEvent("onADShow", null, null)
    }

    override fun onADExpose() {
    }

    override fun onReward(map: MutableMap<String, Any>?) = reportEvent("onReward", null, null)

    override fun onADClick() = reportEvent("onADClick", null, null)

    override fun onVideoComplete() = reportEvent("onVideoComplete", null, null)

    override fun onADClose() = reportEvent("onADClose", null, null)

    override fun onError(error: AdError?) = reportEvent("onError", error?.errorMsg, error?.errorCode)
}
