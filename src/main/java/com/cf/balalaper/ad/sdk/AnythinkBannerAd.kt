/*
 * Shows a loaded banner view by moving it into the listener's container. Loading does nothing, and
 * reuse depends on the SDK reporting the ad ready.
 */
package com.cf.balalaper.ad.sdk

import android.app.Activity
import android.view.View
import com.anythink.banner.api.ATBannerView
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource
import com.cf.balalaper.utils.Logger
import com.cf.balalaper.utils.ViewUtils

class AnythinkBannerAd(nativeAd: ATBannerView, adConfig: AdInfo, adSource: AdSource)
    : AdResult<ATBannerView>(nativeAd, adConfig, adSource) {

    override fun getView(): View = originObj

    override fun doShow(activity: Activity?) {
        // An Android view that still has a parent cannot be added to another, so the banner is
        // detached first; this lets it move between containers.
        ViewUtils.removeFromParent(getView())
        listener.container.addView(getView())
        Logger.logDebug("cfwp_AdLoader", "bannerView hashCode=${getView().hashCode()} isReady=${isReusable()}")
    }

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {}

    override fun onBind() {
        super.onBind()
        originObj.destroy()
    }

    /**
     * False when checkAdStatus returns null or its isReady is false.
     */
    override fun isReusable(): Boolean = originObj.checkAdStatus()?.isReady == true
}
