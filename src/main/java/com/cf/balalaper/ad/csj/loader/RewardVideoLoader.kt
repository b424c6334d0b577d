package com.cf.balalaper.ad.csj.loader

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.source.AdSource
import com.cf.balalaper.ad.ttadapter.RewardVideoAd

/** CSJ reward video ("reward_video"), delivered as soon as it has loaded. */
class RewardVideoLoader(activity: Activity, adConfig: AdInfo, placement: AdSource, listener: AdLoadListener?, options: AdOptions?) :
    CsjBaseLoader(activity, adConfig, placement, listener, options) {

    override fun startLoad() {
        val slot = AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setOrientation(TTAdConstant.VERTICAL).build()
        resetFlags().loadRewardVideoAd(slot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                adProxy?.onError("onError", code, message)
            }

            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                adProxy?.onLoaded(listOf(RewardVideoAd(ad, adConfig, placement)))
            }

            override fun onRewardVideoCached() {}

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {}
        })
    }
}
