package com.cf.balalaper.ad.csj.loader

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdLoadListener
import com.cf.balalaper.ad.source.AdSource
import com.cf.balalaper.ad.ttadapter.NativeExpressAd

/** CSJ full-screen draw feed ads ("draw_feed"), each wrapped as a NativeExpressAd. */
class ExpressDrawFeedLoader(activity: Activity, adConfig: AdInfo, placement: AdSource, listener: AdLoadListener?, options: AdOptions?) :
    CsjBaseLoader(activity, adConfig, placement, listener, options) {

    override fun startLoad() {
        val slot = AdSlot.Builder().setCodeId(adId).setSupportDeepLink(true).setAdCount(priority)
            .setExpressViewAcceptedSize(strategy?.adWidth ?: 0, strategy?.adHeight ?: 0).build()
        resetFlags().loadExpressDrawFeedAd(slot, object : TTAdNative.NativeExpressAdListener {
            override fun onError(code: Int, message: String?) {
                adProxy?.onError("onError", code, message)
            }

            override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                if (ads.isNullOrEmpty()) loadNext() else adProxy?.onLoaded(ads.map { NativeExpressAd(it, adConfig, placement) })
            }
        })
    }
}
