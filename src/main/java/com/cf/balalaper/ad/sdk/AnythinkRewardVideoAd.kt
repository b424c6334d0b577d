/*
 * Reward video ad with no view of its own. Showing passes the activity and the configured scene id
 * to the SDK, and loading does nothing here.
 */
package com.cf.balalaper.ad.sdk

import android.app.Activity
import android.view.View
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

class AnythinkRewardVideoAd(rewardAd: ATRewardVideoAd, adConfig: AdInfo, adSource: AdSource)
    : AdResult<ATRewardVideoAd>(rewardAd, adConfig, adSource) {
    
    override fun getView(): View? = null

    override fun doShow(activity: Activity?) {
        originObj.show(activity, adConfig.sceneId)
    }

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {}
}
