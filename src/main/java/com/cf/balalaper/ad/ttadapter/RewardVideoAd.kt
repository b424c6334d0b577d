/*
 * Wraps a TTRewardVideoAd as an AdResult. doLoad attaches a listener that relays show, bar-click,
 * close, completion, skip and verified-reward events to eventHolder. doShow plays the video on the
 * given activity. getView returns null because nothing is embedded.
 */
package com.cf.balalaper.ad.ttadapter

import android.app.Activity
import android.os.Bundle
import android.view.View
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

class RewardVideoAd(
    t: TTRewardVideoAd,
    adConfig: AdInfo,
    adSource: AdSource
) : AdResult<TTRewardVideoAd>(t, adConfig, adSource) {

    override fun doShow(activity: Activity?) {
        // A null activity is reported as an error and nothing is shown.
        if (activity == null) {
            eventHolder.onError()
            return
        }
        ad.showRewardVideoAd(activity)
    }

    override fun doLoad(activity: Activity, options: AdOptions?, showListener: AdShowListener?) {
        ad.setRewardAdInteractionListener(object : TTRewardVideoAd.RewardAdInteractionListener {
            override fun onAdShow() {
                eventHolder.onShow()
            }

            override fun onAdVideoBarClick() {
                eventHolder.onClick()
            }

            override fun onAdClose() {
                eventHolder.onClose()
            }

            override fun onVideoComplete() {
                eventHolder.onComplete()
            }

            // Playback errors are not forwarded, so eventHolder gets no onError from this
            // callback.
            override fun onVideoError() {

            }

            // onReward fires only when rewardVerify is true. The amount, the name and the
            // error fields are not consulted.
            override fun onRewardVerify(
                rewardVerify: Boolean,
                rewardAmount: Int,
                rewardName: String?,
                errorCode: Int,
                errorMsg: String?
            ) {
                if (rewardVerify) {
                    eventHolder.onReward()
                }
            }

            override fun onSkippedVideo() {
                eventHolder.onSkip()
            }

            // This callback does nothing. Rewards reach eventHolder only through onRewardVerify.
            override fun onRewardArrived(isRewardValid: Boolean, rewardType: Int, extraInfo: Bundle?) {
            }

        })
    }

    override fun getView(): View? = null
}
