/*
 * Loads and shows a vertical reward video ad for the BaseAd slot and reports SDK callbacks as
 * named events through reportEvent. A load stores the ad and attaches a listener for show, click,
 * skip, close, video error, completion and reward verification. isReady holds from a successful
 * load until the SDK reports the ad shown. show plays the stored ad on the activity.
 */
package com.cf.ks_ad_plugin.ads

import android.app.Activity
import android.os.Bundle
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConstant
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cf.ks_ad_plugin.BaseAd

/**
 * 平台的激励广告的封装实现
 */
class RewardVideoAdapter(
    activity: Activity,
    adSource: String,
    adType: String,
    posID: String,
    private val autoMatic: Boolean
) : BaseAd(activity, adSource, adType, posID) {

    private var mttRewardAd: TTRewardVideoAd? = null
    private var adShown: Boolean = false
    private val mTTAdNative: TTAdNative
    override fun load() {
        // mttRewardAd is cleared here only once it has been shown, so a previously loaded, unshown
        // ad stays ready until a new one replaces it.
        if (adShown) {
            mttRewardAd = null
        }
        // Reset even when an unshown ad is kept, so that ad still counts as ready while the new
        // request runs.
        adShown = false

        //激励视频广告请求类型参数
        val adSlot = AdSlot.Builder()
            .setCodeId(posId)
            .setSupportDeepLink(true)
            .setExpressViewAcceptedSize(500f, 500f) //期望模板广告view的大小，单位dp
            .setUserID("") //用户id,必传参数
            .setOrientation(TTAdConstant.VERTICAL) //设置视频的播放方向
            .build()
        mTTAdNative.loadRewardVideoAd(adSlot, object : TTAdNative.RewardVideoAdListener {
            override fun onError(code: Int, message: String?) {
                reportEvent("onError", message, code)
            }

            // The no-argument cached callback reports onVideoCached; the overload taking the ad is
            // left empty.
            override fun onRewardVideoCached() {
                reportEvent("onVideoCached", null, null)
            }

            override fun onRewardVideoCached(ad: TTRewardVideoAd?) {
            }

            //返回广告的数据
            override fun onRewardVideoAdLoad(ad: TTRewardVideoAd) {
                // Replaces any ad kept from an earlier load.
                mttRewardAd = ad
                adShown = false
                reportEvent("onADLoad", null, null)
                ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {

                    override fun onAdShow() {
                        // After this, isReady is false and the next load drops this ad.
                        adShown = true
                        reportEvent("onADShow", null, null)
                    }

                    override fun onAdVideoBarClick() {
                        reportEvent("onADClick", null, null)
                    }

                    override fun onSkippedVideo() {
                        reportEvent("onSkipped", null, null)
                    }

                    override fun onAdClose() {
                        reportEvent("onADClose", null, null)
                    }

                    override fun onVideoError() {
                        // Sent as onError with no message and no code.
                        reportEvent("onError", null, null)
                    }

                    //视频播放完成回调
                    override fun onVideoComplete() {
                        reportEvent("onVideoComplete", null, null)
                    }

                    //奖励验证回调，rewardVerify：是否有效，rewardAmount：奖励数量，rewardName：奖励名称
                    override fun onRewardVerify(
                        rewardVerify: Boolean,
                        rewardAmount: Int,
                        rewardName: String?,
                        code: Int,
                        msg: String?
                    ) {
                        // A reward is reported only when the SDK marks it valid. The amount, name,
                        // code and message are not forwarded.
                        if (rewardVerify) {
                            reportEvent("onReward", null, null)
                        }
                    }

                    // Left empty, so only onRewardVerify produces onReward.
                    override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
                    }
                })
            }
        })
    }

    override fun show() {
        // Does nothing when no ad has loaded.
        mttRewardAd?.showRewardVideoAd(activity)
    }

    override fun isReady(): Boolean {
        return mttRewardAd != null && !adShown && !activity.isFinishing
    }


    init {
        // One TTAdNative is created per adapter and reused by every load.
        mTTAdNative = AdManagerProvider.get().createAdNative(activity)
    }
}
