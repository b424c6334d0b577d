/*
 * Loads and shows a full-screen video ad for the BaseAd slot, reporting each SDK callback as a
 * named event through reportEvent. load discards the previous ad and requests a new one. Once it
 * arrives, load stores it and listens for show, click, close, completion and skip. isReady is true
 * from that load until the SDK reports the ad shown, and show plays the stored ad on the activity.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cf.ks_ad_plugin.BaseAd

/**
 * 全屏视频图片的实现
 */
class FullScreenVideoAdapter(
    activity: Activity,
    adSource: String,
    adType: String,
    posID: String,
    private val autoMatic: Boolean
) : BaseAd(activity, adSource, adType, posID) {

    private var mttFullVideoAd: TTFullScreenVideoAd? = null

    //广告是否已经展示出来，onAdShow回调时设置为true
    private var adShown: Boolean = false
    private val mTTAdNative: TTAdNative
    override fun load() {
        // Cleared before the request, so isReady stays false while loading and after a failed
        // load.
        mttFullVideoAd = null
        adShown = false

        val adSlot = AdSlot.Builder()
            .setCodeId(posId) //广告位id
            .setExpressViewAcceptedSize(500f, 500f) //期望模板广告view的大小，单位dp
            .build()

        mTTAdNative.loadFullScreenVideoAd(
            adSlot,
            object : TTAdNative.FullScreenVideoAdListener {
                override fun onError(code: Int, message: String?) {
                    reportEvent("onError", message, code)
                }

                // Only the no-argument cached callback below reports onVideoCached; this overload
                // is left empty.
                override fun onFullScreenVideoCached(ad: TTFullScreenVideoAd?) {
                }

                override fun onFullScreenVideoAdLoad(ad: TTFullScreenVideoAd) {
                    mttFullVideoAd = ad
                    adShown = false

                    reportEvent("onADLoad", null, null)

                    ad.setFullScreenVideoAdInteractionListener(object :
                        TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
                        override fun onAdShow() {
                            // Marks the ad as used, so isReady turns false and a new load is
                            // needed before showing again.
                            adShown = true
                            reportEvent("onADShow", null, null)
                        }

                        override fun onAdVideoBarClick() {
                            reportEvent("onADClick", null, null)
                        }

                        override fun onAdClose() {
                            reportEvent("onADClose", null, null)
                        }

                        override fun onVideoComplete() {
                            reportEvent("onVideoComplete", null, null)
                        }

                        override fun onSkippedVideo() {
                            reportEvent("onSkipped", null, null)
                        }
                    })
                }

                override fun onFullScreenVideoCached() {
                    reportEvent("onVideoCached", null, null)
                }

            })
    }

    override fun show() {
        // Does nothing when no ad has loaded.
        mttFullVideoAd?.showFullScreenVideoAd(activity)
    }

    override fun isReady(): Boolean {
        return mttFullVideoAd != null && !adShown && !activity.isFinishing
    }


    init {
        // One TTAdNative is created per adapter and reused by every load. The activity comes from
        // BaseAd, whose constructor runs before this block.
        mTTAdNative = AdManagerProvider.get().createAdNative(activity)
    }
}
