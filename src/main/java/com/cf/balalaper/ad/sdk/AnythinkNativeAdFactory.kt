/*
 * Holds a loaded Anythink native ad. On load it wraps the ad, together with the listener and
 * config, in an AnythinkNativeAd stored in content. It has no view, and showing does nothing.
 */
package com.cf.balalaper.ad.sdk

import android.app.Activity
import android.view.View
import com.anythink.nativead.api.NativeAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

/**
 * 接入Anythink SDK的原生广告对象工厂。
 */
class AnythinkNativeAdFactory(nativeAd: NativeAd, adConfig: AdInfo, adSource: AdSource)
    : AdResult<NativeAd>(nativeAd, adConfig, adSource) {

    override fun getView(): View? = null

    override fun doShow(activity: Activity?) {}

    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {
        content = AnythinkNativeAd(originObj, listener, adConfig)
    }
}
