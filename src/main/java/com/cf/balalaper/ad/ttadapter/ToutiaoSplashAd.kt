package com.cf.balalaper.ad.ttadapter

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.CSJSplashAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

/** A CSJ splash ad, shown in the options' container. */
class ToutiaoSplashAd(t: CSJSplashAd, adConfig: AdInfo, adSource: AdSource) : AdResult<CSJSplashAd>(t, adConfig, adSource) {

    override fun getView(): View? = null

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {
        ad.setSplashAdListener(object : CSJSplashAd.SplashAdListener {
            override fun onSplashAdShow(ad: CSJSplashAd?) = eventHolder.onShow()
            override fun onSplashAdClick(ad: CSJSplashAd?) = eventHolder.onClick()
            override fun onSplashAdClose(ad: CSJSplashAd?, closeType: Int) = eventHolder.onClose()
        })
    }

    override fun doShow(activity: Activity) {
        this.listener?.container?.let { ad.showSplashView(it) }
    }
}
