package com.cf.balalaper.ad.ttadapter

import android.app.Activity
import android.view.View
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.cf.balalaper.ad.base.AdResult
import com.cf.balalaper.ad.config.AdInfo
import com.cf.balalaper.ad.config.AdOptions
import com.cf.balalaper.ad.event.AdShowListener
import com.cf.balalaper.ad.source.AdSource

/** A CSJ feed ad; it appears once its content is bound to a view. */
class ToutiaoFeedAd(t: TTFeedAd, adConfig: AdInfo, adSource: AdSource) : AdResult<TTFeedAd>(t, adConfig, adSource) {
    override fun doLoad(activity: Activity, options: AdOptions?, listener: AdShowListener?) {
        content = FeedAd(ad, listener)
    }

    override fun getView(): View? = null

    override fun doShow(activity: Activity) {}
}
