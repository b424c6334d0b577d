/*
 * Wraps one loaded GDT native ad record as an AdResult. Loading only builds a NativeAdItem around
 * the record and listener, getView returns null, and doShow does nothing.
 */
package com.cf.balalaper.ad.gdtad

import android.app.Activity
import android.view.View
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource
import com.qq.e.ads.nativ.NativeUnifiedADData

class NativeAdData(t: NativeUnifiedADData, adConfig: AdInfo, adSource: AdSource) : AdResult<NativeUnifiedADData>(t, adConfig, adSource) {

    /**
     * 创建原生广告内容
     */
    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {
        // Each doLoad call replaces content with a fresh NativeAdItem.
        content = NativeAdItem(originObj, listener)
    }

    /**
     * 直接获取view
     */
    override fun getView(): View? {
        return null
    }

    override fun doShow(activity: Activity) {
        return
    }
}
