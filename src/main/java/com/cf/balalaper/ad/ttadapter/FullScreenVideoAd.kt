/*
 * Wraps a TTFullScreenVideoAd as an AdResult. doLoad attaches an interaction listener that relays
 * show, bar-click, close, completion and skip events to eventHolder. doShow then starts the SDK
 * player on the given activity. The SDK only reports events to eventHolder once doLoad has set
 * that listener, so doLoad must come first.
 */
package com.cf.balalaper.ad.ttadapter

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

class FullScreenVideoAd(
    t: TTFullScreenVideoAd,
    adConfig: AdInfo,
    adSource: AdSource
) : AdResult<TTFullScreenVideoAd>(t, adConfig, adSource) {

    override fun doShow(activity: Activity?) {
        // Without an activity the ad cannot be shown, so the failure is reported through
        // eventHolder.onError instead.
        if (activity == null) {
            eventHolder.onError()
            return
        }
        ad.showFullScreenVideoAd(activity)
    }

    override fun doLoad(activity: Activity, options: AdOptions?, showListener: AdShowListener?) {
        ad.setFullScreenVideoAdInteractionListener(object :
            TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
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

            override fun onSkippedVideo() {
                eventHolder.onSkip()
            }
        })
    }

    /**
     * The ad is shown through showFullScreenVideoAd rather than embedded, so there is no view to
     * return.
     */
    override fun getView(): View? = null
}
