/*
 * Interstitial ad with no view of its own. Showing hands the activity and the configured scene id
 * to the SDK, and loading does nothing here.
 */
package com.cf.balalaper.ad.sdk

import android.app.Activity
import android.view.View
import com.anythink.interstitial.api.ATInterstitial
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

/**
 * 接入Anythink SDK的插屏广告。
 */
class AnythinkInterstitialAd(atInterstitial: ATInterstitial, adConfig: AdInfo, adSource: AdSource)
    : AdResult<ATInterstitial>(atInterstitial, adConfig, adSource) {

    override fun getView(): View? = null

    override fun doShow(activity: Activity?) {
        // The activity may be null here, and it is passed on as given.
        originObj.show(activity, adConfig.sceneId)
    }

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {}
}
